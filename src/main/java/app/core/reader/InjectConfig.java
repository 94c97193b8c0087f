package app.core.reader;

/**
 * The default view injection setup, passed to MessageToaster.inject by ViewInjectFragment.
 */
public final class InjectConfig {
    private InjectConfig() {
    }
}
