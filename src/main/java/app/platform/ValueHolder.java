/*
 * Holds one BaseComponent in a final field; DispatchHolder.get creates these wrappers.
 */
package app.platform;

import component.BaseComponent;

public final class ValueHolder {

        public final BaseComponent delegate;

        public ValueHolder(BaseComponent delegate) {
                this.delegate = delegate;
        }
}
