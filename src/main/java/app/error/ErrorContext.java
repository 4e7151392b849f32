/*
 * Contract for attaching labelled values to an error; a label can hold several values, and the
 * setters return the context so calls can be chained.
 */
package app.error;

import java.util.List;
import java.util.Set;

public interface ErrorContext {
    public String getFormattedExceptionMessage(String baseMessage);

    public Set getContextLabels();

    public List getContextValues(String label);

    public Object getFirstContextValue(String label);

    public List getContextEntries();

    public ErrorContext setContextValue(String label, Object value);

    public ErrorContext addContextValue(String label, Object value);

}
