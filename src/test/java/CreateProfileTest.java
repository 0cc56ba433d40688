/*
 * Creates two profiles on an empty character sheet and checks the 59-byte PD1 record layout and
 * the PDL store that holds the active slot. It also checks that only the first profile created
 * becomes active.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class CreateProfileTest {

    @Test
    public void aCreatedProfileIsSavedAndTheFirstBecomesActive() {
        Phone.toMainMenu(0);
        Phone.mainMenu(3);
        Phone.waitScreen(350);
        // No profile is active before the first one is created, so the PDL store does not exist
        // yet.
        assertNull(Phone.record("PDL"));
        Phone.createProfile(0);
        byte[] record = Phone.record("PD1");
        assertEquals(59, record.length);
        // slot, name, face, skills, ball, licences, then the first rank block: no run, not played
        assertArrayEquals(new byte[] {0, 'A', ' ', ' ', ' ', ' ', ' ', 1, 60, 50, 50, -1, 1, 0, 0, -1, -1},
                Arrays.copyOf(record, 17));
        assertArrayEquals(new byte[] {0}, Phone.record("PDL"));
        assertEquals("A     ", Phone.canvas().profileName);

        Phone.createProfile(1);
        assertEquals('B', Phone.record("PD2")[1]);
        assertArrayEquals(new byte[] {0}, Phone.record("PDL"));
    }
}
