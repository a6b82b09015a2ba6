package findme.domain.com.findme.translator;

/**
 * Language names offered by the language spinner of each search result row.
 */
public class Languages {

    public static String[] getLangsEN() {
        return new String[]{"Arabic", "English", "Chinese", "French", "German", "Hindi", "Italian",
                "Japanese", "Korean", "Portuguese", "Russian", "Spanish", "Turkish"};
    }
}
