package input;

/**
 * Raw input that a reader resolves into items.
 */
public class InputData {
}
