/*
 * Checks controlloPI's check digit, length and digit rules.
 */
package zallavo.IDTE.generale2005;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UtilTest
{
	@Test
	void cifraDiControlloDellaPartitaIVA()
	{
		// Even positions sum to 25 and the doubled odd ones to 4+8+3+7+0=22; the total of 47 gives
		// (10-7)%10=3.
		assertEquals(true,Util.controlloPI("12345678903"));
		assertEquals(true,Util.controlloPI("01234567897"));
		assertEquals(false,Util.controlloPI("12345678900"));
		assertEquals(false,Util.controlloPI("1234567890"));
		assertEquals(false,Util.controlloPI("1234567890A"));
	}
}
