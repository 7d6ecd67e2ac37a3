package camera;

/**
 * The use case a config is aimed at.
 */
public class TargetUseCase {
}
