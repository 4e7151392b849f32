/*
 * Turns a template variable into a VarExploder: a value that already is one is returned as is, and
 * any other value is wrapped in a DefaultVarExploder.
 */
package app.uritemplate.values;

import com.damnhandy.uri.template.DefaultVarExploder;
import com.damnhandy.uri.template.VarExploder;
import com.damnhandy.uri.template.impl.VarSpec;

public abstract class TemplateVariables {

    public static VarExploder wrap(Object variable, VarSpec modifier) {
        if (variable instanceof VarExploder) {
            return (VarExploder) variable;
        }
        return new DefaultVarExploder(variable);
    }
}
