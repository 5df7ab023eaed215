/*
 * Resolves a layout id and its inflated root view to a generated binding, and a root tag back to a
 * layout id. R.layout.modal_bottomsheet is the only layout handled: any other id gives null from
 * both getDataBinder overloads, and any other tag gives 0 from getLayoutId.
 */
package android.databinding;

import android.view.View;

import com.fennolix.kdk.BR;
import com.fennolix.kdk.R;
import com.fennolix.kdk.databinding.ModalBottomsheetBindingImpl;

/**
 * Maps each data-binding layout to its binding class, as the data-binding compiler generates it.
 * The only such layout is modal_bottomsheet, whose root carries the tag
 * "layout/modal_bottomsheet_0".
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * The tag is checked before ModalBottomsheetBindingImpl is built on the view. A missing tag
     * throws RuntimeException and a different tag throws IllegalArgumentException, so a view from
     * another layout is never bound as this one.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.modal_bottomsheet) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if ("layout/modal_bottomsheet_0".equals(tag)) {
                return new ModalBottomsheetBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for modal_bottomsheet is invalid. Received: " + tag);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/modal_bottomsheet_0".equals(tag)) {
            return R.layout.modal_bottomsheet;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // Only BR._all has a name here; every other id maps to null.
        return id == BR._all ? "_all" : null;
    }
}
