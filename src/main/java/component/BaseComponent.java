package component;

/**
 * A component that a provider hands out.
 */
public interface BaseComponent {
}
