/*
 * Loads and holds a list of alternative responsive attribute sets referenced from a style. Each
 * attribute in the given TypedArray is read as a reference to a resource, which is resolved
 * through the theme against the ResponseAttr styleable and turned into a ResponseAttrs. The list
 * is searched in load order: findAttrs returns the first match for a device, while
 * hasActiveResponse and hasAnyEnabled report whether any entry is responsive or enabled.
 */
package rxui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.vivo.libresponsive.R$styleable;
import com.vivo.responsivecore.DeviceInfo;

import java.util.ArrayList;

public class RxuiStyle {
    private final String styleName = "RxuiStyle";
    /**
     * Raw list that the shown code fills only with non-null ResponseAttrs, which is what the casts
     * in the other methods rely on.
     */
    private ArrayList responseAttrsList = new ArrayList<>();

    public RxuiStyle(Context context, TypedArray typedArray) {
        loadResponseAttrs(context, typedArray);
    }

    /**
     * The first match wins, so the index order of the loaded attributes sets the priority. An
     * empty list or no match gives null.
     */
    public ResponseAttrs findAttrs(DeviceInfo deviceInfo){
        ResponseAttrs result = null;

        if (responseAttrsList.size() > 0) {
            for (Object responseAttrs : responseAttrsList) {
                if (responseAttrs == null) {
                    continue;
                } else {
                    if (((ResponseAttrs)responseAttrs).matches(deviceInfo)) {
                        result = (ResponseAttrs) responseAttrs;
                        break;
                    }
                }

            }
        }
        return result;
    }

    public boolean hasActiveResponse() {
        // Returns true at the first responsive entry; an empty list or no responsive entry gives
        // false.
        if (responseAttrsList.size() > 0) {
            for (Object responseAttrs : responseAttrsList) {
                if (responseAttrs == null) {
                    continue;
                } else {
                    if (((ResponseAttrs)responseAttrs).isResponsive()) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Called from the constructor; calling it again appends more entries rather than replacing the
     * existing ones. A null context or array, or an array with no attributes, loads nothing.
     */
    public void loadResponseAttrs(Context context, TypedArray typedArray) {
        if (typedArray != null && context != null) {

            int indexCount = typedArray.getIndexCount();

            if (indexCount > 0) {

                ResponseAttrs responseAttrs = null;
                Resources.Theme theme = context.getTheme();

                for (int i = 0; i < indexCount; ++i) {
                    int attr = typedArray.getIndex(i);

                    TypedValue value = new TypedValue();
                    // Only the value's resourceId is used: it is read as a style reference whose
                    // ResponseAttr attributes are then resolved through the theme.
                    typedArray.getValue(attr, value);

                    TypedArray arr = theme.obtainStyledAttributes(value.resourceId, R$styleable.ResponseAttr);

                    if (arr != null) {
                        // A style that resolves no ResponseAttr attributes, or one for which the
                        // factory returns null, adds no entry. Each obtained array is recycled
                        // either way.
                        if (arr.getIndexCount() > 0) {
                            responseAttrs = AttrsFactory.createResponseAttrsFromArray(context, arr);
                            if (responseAttrs != null) {
                                responseAttrsList.add(responseAttrs);
                            }
                        }

                        arr.recycle();
                    }
                }
            }
        }

    }


    /**
     * Returns true at the first enabled entry; an empty list, or one whose entries are all null or
     * disabled, gives false.
     */
    public boolean hasAnyEnabled() {
        if (responseAttrsList.size() > 0) {
            for (Object obj : responseAttrsList) {
                if (obj == null) {
                    continue;
                } else {
                    if (((ResponseAttrs)obj).isEnabled()) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");

        if (responseAttrsList.size() > 0) {
            for (ResponseAttrs attrs : (ArrayList<ResponseAttrs>) responseAttrsList) {
                if (attrs != null) {
                    sb.append(" responseAttrs : ");
                    sb.append(attrs.toString());
                }
            }
        }

        sb.append('}');

        String result = sb.toString();
        sb.setLength(0);
        return result;
    }
}
