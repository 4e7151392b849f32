/*
 * Shows, adds, removes and opens the files attached to a calendar event, each kept as a content
 * URI string. Name, size and type are looked up through the content resolver on AsyncTask
 * background threads, then handed back on the main thread, added to the list the RecyclerView
 * adapter reads, and passed to the host activity if it implements the listener. The constructor's
 * attachments are resolved after onAttach stores the context. New ones come from a file picker
 * result, and opening one queries its URI again before a viewer is launched. The read-only flag
 * hides the add button and the delete icons.
 */
package com.evmerel.calendar.event.attachment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.VivoCalendarBaseFragment;
import com.evmerel.calendar.uicomponent.PreferenceLinearLayout;

import app.util.CalLog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import android.media.MediaFile;

public class AttachmentFragment extends VivoCalendarBaseFragment {

    private RecyclerView recyclerView;
    /**
     * Row that starts the file picker; it is hidden when the fragment is read-only.
     */
    private PreferenceLinearLayout attachButton;
    private AttachmentAdapter adapter;
    /**
     * Set in onAttach; the content queries, the picker checks and openAttachment all read it, so
     * none of them may run before the fragment is attached.
     */
    private Context context;
    /**
     * Stays null unless the host activity implements AttachmentListener.
     */
    private AttachmentListener listener;
    /**
     * Three states: null means no picker action has been found yet, true means the select-files
     * action, false means the message file selector action. It is filled on the first click that
     * resolves one of them.
     */
    private Boolean useSelectFilesAction = null;
    /**
     * Chosen in onAttach; true switches formatSize from steps of 1024 to steps of 1000.
     */
    private boolean useDecimalSizeUnit = false;

    /**
     * URIs passed in by the constructor. They are resolved in the background and copied into
     * attachments, which is the list the adapter shows and the listener receives.
     */
    private ArrayList<AttachmentInfo> initialAttachments = new ArrayList<AttachmentInfo>();
    private ArrayList<AttachmentInfo> attachments;

    private boolean readOnly;
    private long eventId;

    /**
     * Binds one row per entry of the fragment's attachments list, so getItemCount and every bind
     * read the outer list directly.
     */
    private final class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {
        class AttachmentViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView sizeView;
            ImageView deleteView;
            View openView;

            AttachmentViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.attach_name);
                sizeView = (TextView) itemView.findViewById(R.id.attach_size);
                deleteView = (ImageView) itemView.findViewById(R.id.attachment_delete);
                openView = itemView.findViewById(R.id.attachment_item);
            }
        }

        private Context context;
        private Resources resources;

        /**
         * Each delete icon carries its row position as its tag, set in onBindViewHolder, so one
         * shared listener can serve every row.
         */
        private OnClickListener deleteClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof Integer) {
                    int item = (Integer)v.getTag();
                    removeAttachment(item);
                }
            }
        };

        /**
         * Reads the row position from the tag, then queries the URI again off the main thread
         * instead of using the cached entry, so a file deleted since it was added shows up as a
         * null result in openAttachment.
         */
        private OnClickListener openClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                    if (v.getTag() instanceof Integer) {
                        int item = (Integer)v.getTag();
                        // A tag can be stale if the list shrank before the row was rebound; the
                        // bound check skips such clicks.
                        if (item < attachments.size()) {
                            AttachmentInfo attachmentInfo = attachments.get(item);
                            new LoadAttachmentTask(AttachmentFragment.this, Uri.parse(attachmentInfo.getUriStr()))
                                    .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        }
                    }
            }
        };

        private AttachmentAdapter(Context c) {
            context = c;
            resources = c.getResources();
        }

        @Override
        public int getItemCount() {
            return attachments.size();
        }

        @Override
        public void onBindViewHolder(AttachmentViewHolder holder, int pos) {
            holder.nameView.setText(attachments.get(pos).getName());
            holder.sizeView.setText(attachments.get(pos).getSize());
            // Positions are stored as tags. Every change calls notifyDataSetChanged, which rebinds
            // all rows, so the tags follow the new positions after a removal.
            holder.deleteView.setTag(pos);
            holder.openView.setTag(pos);
        }

        @Override
        public int getItemViewType(int pos) {
            // Every row uses the same layout, so a single constant view type is enough.
            int type = 1;
            return type;
        }

        @Override
        public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(context).inflate(R.layout.attachment_item, null);

            AttachmentViewHolder holder = new AttachmentViewHolder(view);

            // Read-only is applied when a holder is created, so the flag must be set before the
            // adapter makes its first rows, which it is because the constructor sets it.
            if (readOnly) {
                holder.deleteView.setVisibility(View.GONE);
            } else {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.deleteView.setOnClickListener(deleteClickListener);
            }

            holder.openView.setOnClickListener(openClickListener);

            return holder;
        }
    }

    /**
     * Resolves one URI for opening. The fragment is held through a WeakReference so a pending task
     * does not keep it alive; if it has been collected, nothing is queried or opened.
     */
    private static class LoadAttachmentTask extends AsyncTask<Void, Void, AttachmentInfo> {

        private WeakReference<AttachmentFragment> fragmentRef = null;
        private Uri uri;

        LoadAttachmentTask(AttachmentFragment fragment, Uri uri) {
            fragmentRef = new WeakReference<AttachmentFragment>(fragment);
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected AttachmentInfo doInBackground(Void... arg) {
            AttachmentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Only two hosts are recognised: "media" goes through the MediaStore columns and
                // the file manager provider authority goes through OpenableColumns. Any other host
                // yields null, which openAttachment treats as a missing file.
                if (TextUtils.equals("media", uri.getHost())) {
                    return fragment.getAttachmentFromMedia(uri);
                } else if (TextUtils.equals("com.android.filemanager.fileprovider", uri.getHost())) {
                    return fragment.getAttachmentFromFileProvider(uri);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(AttachmentInfo result) {
            AttachmentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.openAttachment(result);
            }
        }
    }
    /**
     * Resolves a URI picked by the user and appends it. A null result, from an unknown host or a
     * failed query, is dropped without adding a row.
     */
    private static class AddAttachmentTask extends AsyncTask<Void, Void, AttachmentInfo> {

        private WeakReference<AttachmentFragment> fragmentRef = null;
        private Uri uri;

        AddAttachmentTask(AttachmentFragment fragment, Uri uri) {
            fragmentRef = new WeakReference<AttachmentFragment>(fragment);
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected AttachmentInfo doInBackground(Void... arg) {
            AttachmentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (TextUtils.equals("media", uri.getHost())) {
                    return fragment.getAttachmentFromMedia(uri);
                } else if (TextUtils.equals("com.android.filemanager.fileprovider", uri.getHost())) {
                    return fragment.getAttachmentFromFileProvider(uri);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(AttachmentInfo result) {
            AttachmentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (result != null)
                    fragment.addAttachment(result);
            }
        }
    }

    /**
     * Fills in name, size and type for the constructor's attachments in one background pass and
     * adds them in a single batch on the main thread.
     */
    private static class LoadAttachmentsTask extends AsyncTask<Void, Void, ArrayList<AttachmentInfo>> {

        private WeakReference<AttachmentFragment> fragmentRef = null;
        private ArrayList<AttachmentInfo> infos;

        LoadAttachmentsTask(AttachmentFragment fragment, ArrayList<AttachmentInfo> info) {
            fragmentRef = new WeakReference<AttachmentFragment>(fragment);
            this.infos = info;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<AttachmentInfo> doInBackground(Void... arg) {
            AttachmentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Entries are updated in place. An entry whose lookup fails keeps the name, size
                // and type it already had and is still added.
                for(AttachmentInfo info : infos) {
                    AttachmentInfo result = null;
                    Uri uri = Uri.parse(info.getUriStr());
                    if (uri != null) {
                        if (TextUtils.equals("media", uri.getHost())) {
                            result = fragment.getAttachmentFromMedia(uri);
                        } else if (TextUtils.equals("com.android.filemanager.fileprovider", uri.getHost())) {
                            result = fragment.getAttachmentFromFileProvider(uri);
                        }

                        if (result != null) {
                            info.setName(result.getName());
                            info.setSize(result.getSize());
                            info.setType(result.getType());
                        }
                    }
                }
            }

            return infos;
        }

        @Override
        protected void onPostExecute(ArrayList<AttachmentInfo> result) {
            AttachmentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.addAttachments(result);
            }
        }
    }

    /**
     * No initial attachments, editable, and event id 0.
     */
    public AttachmentFragment() {
        this(null, false, 0);
    }

    /**
     * Copies the caller's entries into initialAttachments rather than keeping the caller's list,
     * while the shown list starts empty until LoadAttachmentsTask finishes.
     */
    @SuppressLint("ValidFragment")
    public AttachmentFragment(ArrayList<AttachmentInfo> attachments, boolean readOnly, long eventId) {
        if (attachments != null) {
            this.initialAttachments.addAll(attachments);
        }
        this.attachments = new ArrayList<AttachmentInfo>();
        this.readOnly = readOnly;
        this.eventId = eventId;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Called with the tag position of a delete icon. An index past the end is logged and ignored
     * rather than thrown.
     */
    private void removeAttachment(int item) {
        if (item < attachments.size()) {
            // Removing attachment from the list
            attachments.remove(item);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            // The listener gets the fragment's own list object, so it sees later changes too.
            if (listener != null)
                listener.onAttachmentsChanged(attachments);
        } else {
            CalLog.log("AttachmentFragment", "Delete Attachment error item:"+item);
        }
    }

    /**
     * Receives the result of LoadAttachmentTask on the main thread. Null means the URI could not
     * be resolved, and the user sees a short toast instead of a viewer.
     */
    private void openAttachment(AttachmentInfo attachmentInfo) {
        if (attachmentInfo == null) {
            Toast.makeText(context.getApplicationContext(), "\u6587\u4ef6\u5df2\u5220\u9664\uff01", Toast.LENGTH_SHORT).show();
            return;
        }

        // The query ran in the background, so the activity may have finished meanwhile; starting
        // an activity from it then is skipped.
        if (context instanceof Activity && !Utils.isActivityAlive((Activity) context)) {
            CalLog.log("AttachmentFragment", "Activity has finish!");
            return;
        }
        // 8 is the unknown attachment type
        if (attachmentInfo.getType() == 8) {
            Toast.makeText(context.getApplicationContext(), "\u672a\u77e5\u6587\u4ef6\uff01", Toast.LENGTH_SHORT).show();
            return;
        }

        try
        {
            Intent intent = new Intent();
            // The flag is set because startActivity may be called on a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // With no dot, lastIndexOf gives -1, so the whole name becomes the postfix. Prefixing
            // "a." gives MediaFile a file name to parse, e.g. "report.pdf" -> "pdf" -> "a.pdf".
            String postfix = attachmentInfo.getName().substring(attachmentInfo.getName().lastIndexOf(".") + 1);
            // The MIME type comes only from the extension of the stored name; the content URI
            // itself is passed as the data.
            String fileType = MediaFile.getMimeTypeForFile("a." + postfix);
            intent.setDataAndType(Uri.parse(attachmentInfo.getUriStr()), fileType);
            context.startActivity(intent);
        }catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Queries a "media" URI and takes its first row. The file name is the last segment of the DATA
     * path, so "/storage/emulated/0/Download/report.pdf" gives "report.pdf". The stored URI stays
     * the content URI, not that path.
     */
    private AttachmentInfo getAttachmentFromMedia(Uri uri) {
        AttachmentInfo attachmentInfo = null;
        Cursor cr = null;

        try {
            cr = context.getContentResolver().query(uri, null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                int dataIndex = cr.getColumnIndex(MediaStore.MediaColumns.DATA);
                int sizeIndex = cr.getColumnIndex(MediaStore.MediaColumns.SIZE);
                long size = cr.getLong(sizeIndex);
                Uri u = Uri.parse(cr.getString(dataIndex));
                String filename = u.getLastPathSegment();

                attachmentInfo = new AttachmentInfo();
                attachmentInfo.setUriStr(uri.toString());
                attachmentInfo.setName(filename);
                attachmentInfo.setSize(formatSize(size));
                attachmentInfo.setType(getAttachmentType(filename));
            }
        } catch (Exception e) {
            CalLog.logError("AttachmentFragment", "getAttachFromMedia error:" + e.getMessage());
        } finally {
            if (cr != null)
                cr.close();
        }

        return attachmentInfo;
    }

    /**
     * Same steps as getAttachmentFromMedia, but the name and size come from the OpenableColumns
     * display name and size of the first row.
     */
    private AttachmentInfo getAttachmentFromFileProvider(Uri uri) {
        AttachmentInfo attachmentInfo = null;
        Cursor cr = null;

        try {
            cr = context.getContentResolver().query(uri, null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                int displayNameIndex = cr.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cr.getColumnIndex(OpenableColumns.SIZE);
                cr.moveToFirst();
                String filename = cr.getString(displayNameIndex);
                long size = cr.getLong(sizeIndex);

                attachmentInfo = new AttachmentInfo();
                attachmentInfo.setUriStr(uri.toString());
                attachmentInfo.setName(filename);

                attachmentInfo.setSize(formatSize(size));
                attachmentInfo.setType(getAttachmentType(filename));
            }
        } catch (Exception e) {
            // Failures are only printed here and the method returns null, which the callers treat
            // as an unresolved file.
            e.printStackTrace();
        } finally {
            if (cr != null)
                cr.close();
        }

        return attachmentInfo;
    }

    /**
     * Takes the text after the last dot, or the whole name if there is no dot, and tests the
     * groups in a fixed order: documents first, then image, video, audio, apk and archive. The
     * first match wins and 8 is the fallback.
     */
    private int getAttachmentType(String filename) {
        // 1 photo, 2 audio, 3 video, 5 document, 6 apk, 7 archive, 8 unknown
        int type = 8;
        String postfix = filename.substring(filename.lastIndexOf(".") + 1);

        if (isDocumentFile(postfix)) {
            type = 5;
        } else if (isImageFile(postfix)) {
            type = 1;
        } else if (isVideoFile(postfix)) {
            type = 3;
        } else if (isAudioFile(postfix)) {
            type = 2;
        } else if (isApkFile(postfix)) {
            type = 6;
        } else if (isArchiveFile(postfix)) {
            type = 7;
        } else {
            type = 8;
        }

        return type;
    }

    /**
     * Picks the largest unit the size reaches and always prints two decimals. With 1024 steps,
     * 1536 bytes gives 1536 / 1024 = 1.5, printed as "1.50KB"; with 1000 steps the same size gives
     * 1.536, printed as "1.54KB". Sizes under one unit print as bytes, so 5 gives "5.00B".
     */
    private String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String sizeStr = null;

        // Zero is returned early because the "#.00" pattern has no required integer digit and
        // would print ".00".
        if (size == 0) {
            return "0B";
        }

        if (useDecimalSizeUnit) {
            if (size < 1000) {
                sizeStr = decimalFormat.format((double) size) + "B";
            } else if (size < 1000000) {
                sizeStr = decimalFormat.format((double) size / 1000) + "KB";
            } else if (size < 1000000000) {
                sizeStr = decimalFormat.format((double) size / 1000000) + "MB";
            } else {
                sizeStr = decimalFormat.format((double) size / 1000000000) + "GB";
            }
        } else {
            if (size < 1024) {
                sizeStr = decimalFormat.format((double) size) + "B";
            } else if (size < 1048576) {
                sizeStr = decimalFormat.format((double) size / 1024) + "KB";
            } else if (size < 1073741824) {
                sizeStr = decimalFormat.format((double) size / 1048576) + "MB";
            } else {
                sizeStr = decimalFormat.format((double) size / 1073741824) + "GB";
            }
        }

        return sizeStr;
    }

    /**
     * A postfix counts as a document if any of the six document checks below matches; null or
     * empty never does.
     */
    private boolean isDocumentFile(String postfix) {
        if (postfix != null && postfix.length() > 0) {
            return isPdfFile(postfix) || isWordFile(postfix) || isSpreadsheetFile(postfix) || isPresentationFile(postfix) || isTextFile(postfix) || isVcardFile(postfix);
        } else {
            return false;
        }
    }

    /**
     * Maps the postfix to a MIME type through a dummy name. It first asks MediaFile about the MIME
     * type directly, but only when Utils.isMimeTypeCheckSupported() allows it, then falls back to
     * MediaFile's numeric file type for that MIME type.
     */
    private boolean isImageFile(String postfix) {

        if (postfix != null && postfix.length() > 0) {
            String type = MediaFile.getMimeTypeForFile("a." + postfix);
            if (Utils.isMimeTypeCheckSupported() && MediaFile.isImageMimeType(type)) {
                return true;
            }
            if (MediaFile.isImageFileType(MediaFile.getFileTypeForMimeType(type))) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Same two-step MIME check as isImageFile, for audio.
     */
    private boolean isAudioFile(String postfix) {
        if (postfix != null && postfix.length() > 0) {
            String type = MediaFile.getMimeTypeForFile("a." + postfix);
            if (Utils.isMimeTypeCheckSupported() && MediaFile.isAudioMimeType(type)) {
                return true;
            }
            if (MediaFile.isAudioFileType(MediaFile.getFileTypeForMimeType(type))) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Same two-step MIME check as isImageFile, for video.
     */
    private boolean isVideoFile(String postfix) {
        if (postfix != null && postfix.length() > 0) {
            String type = MediaFile.getMimeTypeForFile("a." + postfix);
            if (Utils.isMimeTypeCheckSupported() && MediaFile.isVideoMimeType(type)) {
                return true;
            }
            if (MediaFile.isVideoFileType(MediaFile.getFileTypeForMimeType(type))) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Compares without case; a null postfix gives false because equalsIgnoreCase accepts null.
     */
    private boolean isApkFile(String postfix) {
        return "apk".equalsIgnoreCase(postfix) || "apk.1".equalsIgnoreCase(postfix);
    }

    private boolean isArchiveFile(String postfix) {
        if (postfix != null && postfix.length() > 0) {
            // .rar, .zip, .ar, .cpio, .jar, .tar, .tar.gz, .tgz, .gz, .tar.bz2, .tbz2, .bz2, .7z
            return "rar".equalsIgnoreCase(postfix) || "zip".equalsIgnoreCase(postfix) || "ar".equalsIgnoreCase(postfix)
                    || "cpio".equalsIgnoreCase(postfix) || "jar".equalsIgnoreCase(postfix) || "tar".equalsIgnoreCase(postfix)
                    || "tar.gz".equalsIgnoreCase(postfix) || "tgz".equalsIgnoreCase(postfix) || "gz".equalsIgnoreCase(postfix)
                    || "tar.bz2".equalsIgnoreCase(postfix) || "tbz2".equalsIgnoreCase(postfix) || "bz2".equalsIgnoreCase(postfix)
                    || "7z".equalsIgnoreCase(postfix);
        } else {
            return false;
        }
    }

    private boolean isPdfFile(String postfix) {
        return "pdf".equalsIgnoreCase(postfix);
    }

    private boolean isWordFile(String postfix) {
        return "doc".equalsIgnoreCase(postfix) || "docx".equalsIgnoreCase(postfix);
    }

    private boolean isSpreadsheetFile(String postfix) {
        return "xls".equalsIgnoreCase(postfix) || "xlsx".equalsIgnoreCase(postfix);
    }

    private boolean isPresentationFile(String postfix) {
        return "ppt".equalsIgnoreCase(postfix) || "pptx".equalsIgnoreCase(postfix);
    }

    /**
     * Plain text is the only text type checked, matched without case.
     */
    private boolean isTextFile(String postfix) {
        if ("txt".equalsIgnoreCase(postfix)) {
            return true;
        }
        return false;
    }

    private boolean isVcardFile(String postfix) {
        if ("vcf".equalsIgnoreCase(postfix)) {
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stores the activity as the context before anything else, because isActivityAvailable and
     * LoadAttachmentsTask both need it. The background load is started here, so it runs each time
     * the fragment is attached with initial attachments.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // A host activity that implements AttachmentListener hears of every change.
        if (activity instanceof AttachmentListener) {
            listener = (AttachmentListener) activity;
        }
        // Decimal units are used when some activity answers that settings action; otherwise sizes
        // use 1024 steps.
        useDecimalSizeUnit = isActivityAvailable("com.vivo.settings.INTERNAL_STORAGE_SETTINGS_THOUSAND");

        if (initialAttachments.size() > 0) {
            new LoadAttachmentsTask(this, initialAttachments).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the layout's own root attributes are not
        // resolved against the container.
        View root = inflater.inflate(R.layout.attachment_layout, null);

        recyclerView = (RecyclerView) root.findViewById(R.id.attach_list);

        attachButton = (PreferenceLinearLayout) root.findViewById(R.id.attach_wrapper);
        if (readOnly) {
            attachButton.setVisibility(View.GONE);
        } else {
            attachButton.setVisibility(View.VISIBLE);
            attachButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker is looked up only until one is found. If neither action resolves,
                    // the field stays null, the click does nothing, and the lookup is tried again
                    // on the next click.
                    if (useSelectFilesAction == null) {
                        boolean useSelectFiles = Utils.canResolveIntent(context, new Intent("com.android.filemanager.select.files"));

                        if (useSelectFiles) {
                            useSelectFilesAction = true;
                        } else if (Utils.canResolveIntent(context, new Intent("com.android.filemanager.MESSAGE_FILE_SELECTOR"))) {
                            useSelectFilesAction = false;
                        }
                    }
                    if (useSelectFilesAction != null) {
                        if (useSelectFilesAction) {
                            Intent intent = new Intent();
                            intent.setAction("com.android.filemanager.select.files");
                            intent.putExtra("mutiSelection", false);
                            // Request code 512 is the one onActivityResult checks; single
                            // selection is asked for through the extra.
                            startActivityForResult(intent, 512);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("com.android.filemanager.MESSAGE_FILE_SELECTOR");
                            Uri.parse("sad");
                            intent.putExtra("mutiSelection", false);
                            startActivityForResult(intent, 512);
                        }
                    }
                }
            });
        }

        // The RecyclerView itself never scrolls vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created here, after onAttach, so context is already set; until then
        // adapter is null and the add and remove methods skip the notify.
        adapter = new AttachmentAdapter(context);
        recyclerView.setAdapter(adapter);

        return root;
    }

    /**
     * True when at least one activity matches the action as a default-category intent.
     */
    private boolean isActivityAvailable(String action) {
        Context appContext = context.getApplicationContext();

        List<ResolveInfo> list = appContext.getPackageManager().queryIntentActivities(new Intent(
                action), PackageManager.MATCH_DEFAULT_ONLY);
        int count = list.size();

        return (count > 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled picks, or results with no intent, are dropped before the request code is read.
        if (resultCode != Activity.RESULT_OK || null == data) {
            CalLog.log("AttachmentFragment", "onActivityResult params invalid,return");
            return;
        }

        // A result that arrives while the fragment is being removed is ignored, so no task starts
        // for a fragment that is leaving.
        if (isRemoving()) {
            CalLog.log("AttachmentFragment", "onActivityResult activity or mEditFragment is finishing");
            return;
        }

        switch (requestCode) {
            case 512 :
                // The picked file's URI is read from this extra. Tasks on the serial executor run
                // one at a time in the order they were started, so several picks are added in pick
                // order.
                Uri uri = data.getParcelableExtra("MESSAGE_CHOOSED_FILE_URI");
                if (uri != null) {
                    new AddAttachmentTask(AttachmentFragment.this, uri).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
        }
    }

    /**
     * Runs on the main thread from AddAttachmentTask, and appends to the end of the list.
     */
    private void addAttachment(AttachmentInfo attachmentInfo) {
        attachments.add(attachmentInfo);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (listener != null)
            listener.onAttachmentsChanged(attachments);
    }

    /**
     * Runs once with the whole resolved list from LoadAttachmentsTask, so the adapter and the
     * listener each get a single notification for the batch.
     */
    private void addAttachments(ArrayList<AttachmentInfo> attachmentInfos) {
        attachments.addAll(attachmentInfos);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (listener != null)
            listener.onAttachmentsChanged(attachments);
    }

    /**
     * Implemented by the host activity to receive the current attachment list after every add,
     * batch add or remove.
     */
    public interface AttachmentListener {
        void onAttachmentsChanged(ArrayList<AttachmentInfo> attachments);
    }
}
