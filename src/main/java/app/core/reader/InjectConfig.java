package app.core.reader;

/**
 * The default view injection setup, passed to ViewUtils.inject by ViewInjectFragment.
 */
public final class InjectConfig {
    private InjectConfig() {
    }
}
