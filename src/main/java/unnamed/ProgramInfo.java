package unnamed;

/**
 * An external program the user can open files with.
 */
public class ProgramInfo {
    public String name;
    public String path;

    public ProgramInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
