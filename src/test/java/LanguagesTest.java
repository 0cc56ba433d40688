import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

/**
 * Picks French, Italian, German and Spanish on the language list, each in a fresh run of the game
 * (the texts load once a run), and checks that the main menu's items come from that language's file.
 */
public class LanguagesTest {

    static final String[] FILES = {"/English_utf.txt", "/French_utf.txt", "/Italian_utf.txt", "/German_utf.txt", "/Spanish_utf.txt"};

    /** One run: picks the language at the given place and prints the main menu's items. */
    public static void main(String[] args) {
        Phone.toMainMenu(Integer.parseInt(args[0]));
        System.out.println("MENU " + String.join("|", Phone.canvas().menuItems));
        System.exit(0);
    }

    @Test
    public void eachLanguageFillsTheMainMenu() throws Exception {
        for (int language = 1; language < FILES.length; language++) {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(FILES[language]));
            String[] texts = new String[150];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = in.readUTF();
            }
            String expected = "MENU " + String.join("|", java.util.Arrays.copyOfRange(texts, 17, 24));
            assertEquals(FILES[language], expected, menuOfRun(language));
        }
    }

    private static String menuOfRun(int language) throws Exception {
        Process run = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "LanguagesTest", String.valueOf(language))
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(run.getInputStream(), "UTF-8"));
        String menu = null;
        for (String line; (line = out.readLine()) != null; ) {
            if (line.startsWith("MENU ")) {
                menu = line;
            }
        }
        run.waitFor();
        return menu;
    }
}
