/*
 * Plain JUnit checks, with no Android runtime, of SizeHolder's frame and font sizes for a 1000 x
 * 700 picture and of the format of NiceFileName's default name.
 */
package bel.droid.dem.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {

    @Test
    public void bordersAndFontsScaleWithThePictureWidth() {
        SizeHolder sizes = new SizeHolder(1000, 700);
        assertEquals(200, sizes.getLeftRightTopWidth());
        assertEquals(300, sizes.getBottomWidth());
        assertEquals(88, sizes.getMainFontSize());
        assertEquals(52, sizes.getSlaveFontSize());
    }

    @Test
    public void defaultFileNameIsDemDayHourMinuteThenMillis() {
        String name = NiceFileName.getName(null);
        // For example dem-72315-042: day 7, hour 23, minute 15, then three digits.
        assertTrue(name, name.matches("dem-[1-9]\\d?(0[1-9]|1\\d|2[0-4])[0-5]\\d-\\d{3}"));
    }
}
