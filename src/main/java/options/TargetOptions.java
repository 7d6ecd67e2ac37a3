package options;

/**
 * Option keys naming what a use-case config is aimed at.
 */
public final class TargetOptions {
    /**
     * Its value is a Class; TARGET_NAME's value is a String.
     */
    public static final String TARGET_CLASS = "camera.core.target.class";
    public static final String TARGET_NAME = "camera.core.target.name";
}
