/*
 * Base for a database request against a content URI, made for a caller id and reported through an
 * optional callback. attachToParent joins the action to a batch. Without a parent it starts a new
 * wrapper; otherwise it adds itself to the given parent. The returned batch's task id then becomes
 * the action's id. Subclasses supply two lazily created holders, one for content values and one
 * for the selection text. dispose drops every reference and sets the id to -1, after which the
 * values and selection getters return null.
 */
package app.db.action;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import batch.BatchProcessor;
import content.ContentOperation;
import db.callback.DatabaseActionCallback;
import app.util.CalLog;
import vipc.VipcDbConstants;

public abstract class DatabaseAction {
    /**
     * Created on the first getContentProcessor call and read by getContentValues.
     */
    protected ProcessorHolder contentProcessor;
    /**
     * Created on the first getTextProcessor call and read by getSelection.
     */
    protected ProcessorHolder textProcessor;

    protected String selection;
    protected Object payload;

    protected Context context;
    protected DatabaseActionCallback callback;
    protected Uri uri;

    /**
     * Set from the batch's task id in attachToParent, set to -1 by dispose, and reported to the
     * callback in checkProvider.
     */
    protected int actionId;
    protected int callerId;

    protected DatabaseAction(Context context, Uri uri, int callerId, DatabaseActionCallback callback) {
        this.context  = context;
        this.uri      = uri;
        this.callerId = callerId;
        this.callback = callback;
    }

    /**
     * When the parent is an ActionProcessorWrapper, its addAction returns that same wrapper. Every
     * action attached to it therefore gets the wrapper's id.
     */
    public BatchProcessor attachToParent(BatchProcessor parentActionProcessor) {
        CalLog.log("DatabaseAction", "after: parentActionProcessor=" + parentActionProcessor);
        BatchProcessor processor;
        if (parentActionProcessor == null)
            processor = ActionProcessorWrapper.create(this);
        else
            processor = parentActionProcessor.addAction(this);
        // The id is read from the processor that was returned, not from the parent argument.
        this.actionId = processor.getTaskId();
        CalLog.log("DatabaseAction", "after: done processor=" + processor);
        return processor;
    }

    public abstract Object getResult(int action);

    public abstract int getActionType();

    protected abstract ProcessorHolder createContentProcessor();

    protected abstract ProcessorHolder createTextProcessor();

    /**
     * Each call resets mainThread to false, so whichever getter ran last decides the flag.
     */
    protected ProcessorHolder getContentProcessor() {
        if (contentProcessor == null) {
            contentProcessor = createContentProcessor();
        }
        contentProcessor.setMainThread(false);
        return contentProcessor;
    }

    /**
     * Unlike the content getter, this one sets the flag to true.
     */
    protected ProcessorHolder getTextProcessor() {
        if (textProcessor == null) {
            textProcessor = createTextProcessor();
        }
        textProcessor.setMainThread(true);
        return textProcessor;
    }

    public final ProcessorHolder getProcessorForWrite() {
        ProcessorHolder processor = getContentProcessor();
        // This must come after getContentProcessor, which has just cleared the flag; in the
        // reverse order the flag would end up false.
        processor.setMainThread(true);
        return processor;
    }

    protected ContentValues getContentValues() {
        // Does not create the holder, so this stays null until getContentProcessor has run.
        return contentProcessor!=null ? contentProcessor.getValues() : null;
    }

    protected String getSelection() {
        return textProcessor!=null ? textProcessor.getSelection() : null;
    }

    protected boolean checkProvider() {
        // With no producer for the URI, the callback gets code 1003, the action id, the caller id
        // and the producer package name. Without a callback the method only returns false.
        if (!VipcDbConstants.checkProducerExists(context, uri)) {
            CalLog.log("DatabaseAction", "checkProducerAndNotify: provider doesn't exist");
            if (callback != null) callback.onProducerUnavailable(1003,
                    actionId, callerId, VipcDbConstants.getProducerPkgName(uri));
            return false;
        }
        return true;
    }

    public void dispose() {
        CalLog.log("DatabaseAction", "dispose:" + this);
        if (context != null) context = null;
        if (uri != null) uri = null;
        if (callback != null) callback = null;
        actionId = -1;
        if (contentProcessor != null) {
            // Each holder is disposed before it is dropped, so it releases its own owner and
            // producer references.
            contentProcessor.dispose();
            contentProcessor = null;
        }
        if (textProcessor != null) {
            textProcessor.dispose();
            textProcessor = null;
        }
        if (selection != null) selection = null;
        if (payload != null) payload = null;
    }

    /**
     * Pairs a producer with the owner's context. The context reference is captured at
     * construction, so a later owner dispose does not clear it here.
     */
    public static abstract class ProcessorHolder {
        protected boolean mainThread = false;
        Context context;
        protected ContentOperation.Processor producer;

        private DatabaseAction owner;

        protected ProcessorHolder(DatabaseAction owner) {
            this.context = owner.context;
            this.owner = owner;
        }

        protected ContentValues getValues() {
            // Reads through the producer, which subclasses assign, using the context captured at
            // construction.
            return producer.getValues(context);
        }

        protected String getSelection() {
            return producer.getSelection(context);
        }

        public DatabaseAction getOwner() {
            // Reading the owner also clears the main-thread flag.
            mainThread = false;
            return owner;
        }

        public DatabaseAction detachOwner() {
            // Same effect as getOwner; the owner reference is kept.
            mainThread = false;
            return owner;
        }

        protected void dispose() {
            if (owner != null) owner = null;
            if (producer != null) producer = null;
        }

        protected void setMainThread(boolean mainThread) {
            this.mainThread = mainThread;
        }
    }
}
