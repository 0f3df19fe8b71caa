/*
 * Keeps one shared DownloadManage that turns queue requests into DownloadTask runs and keeps their
 * states consistent across threads. downloadSingle records the video in downloadInfos and marks it
 * waiting. It then stores a new task under the same playpath in downloadTasks and hands that task
 * to ThreadPoolManager. The task only goes on while it is still the stored task for its playpath;
 * pauseSingle and cancelSingle take that away, and the task finds out through isRunning between
 * reads. Changes that must agree across both maps and the video's state are made under the
 * manager's monitor, while DAO writes and observer calls happen outside it.
 */
package com.garvavia.jxjy.manager;

import android.content.Intent;
import android.util.Log;

import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.bean.VedioDownloadInfo;
import com.garvavia.jxjy.dao.DownDao;
import com.garvavia.jxjy.utils.VideoRandomFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The lesson download queue. Each video is fetched from its playpath into its savepath (a stopped
 * download goes on from the bytes already in the file, with a Range request), its state and progress
 * are kept in DownDao, and observers hear of every change on the download threads. A finished
 * download is coded (VideoRandomFile) and announced with the broadcast DONE_ACTION.
 */
public class DownloadManage {

    private static final String TAG = "DownloadManage";

    /**
     * State codes kept on each VedioDownloadInfo and written through DownDao; downloadSingle
     * restarts anything other than 1, 2 and 5, and pauseSingle ignores 3 and 5.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWANLODING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_COMPULE = 5;

    private static final String DONE_ACTION = "com.garvavia.jxjy.vedio.down.done";

    /** Progress is written and reported at most this often (ms), and once more at the end. */
    private static final long PROGRESS_INTERVAL = 500;

    private static DownloadManage instance;

    /** The videos this manager has been given, by playpath. */
    private Map<String, VedioDownloadInfo> downloadInfos = new ConcurrentHashMap<String, VedioDownloadInfo>();
    /** The task that currently owns each video, by playpath. */
    private Map<String, DownloadTask> downloadTasks = new ConcurrentHashMap<String, DownloadTask>();
    /**
     * Copy-on-write, so a notify loop walks a snapshot and an observer may register or unregister,
     * even inside its own callback, without breaking the loop.
     */
    private List<DownloadObser> obsers = new CopyOnWriteArrayList<DownloadObser>();

    public interface DownloadObser {
        void onDownloadStateChanged(VedioDownloadInfo info);

        void onDownloadProgressChanged(VedioDownloadInfo info);
    }

    private DownloadManage() {
    }

    public static synchronized DownloadManage getInstance() {
        if (instance == null) {
            instance = new DownloadManage();
        }
        return instance;
    }

    public void registDownloadObser(DownloadObser obser) {
        // Checked with contains, so an observer registered twice is still called once per change.
        if (!obsers.contains(obser)) {
            obsers.add(obser);
        }
    }

    public void unregistDownloadObser(DownloadObser obser) {
        obsers.remove(obser);
    }

    /**
     * The video this manager holds for playpath, or null if it was never given one.
     */
    public VedioDownloadInfo getDownloadInfo(String playpath) {
        return downloadInfos.get(playpath);
    }

    /**
     * Queues every video of the list; the list itself is not kept.
     */
    public void download(List<VedioDownloadInfo> infos) {
        for (VedioDownloadInfo info : new ArrayList<VedioDownloadInfo>(infos)) {
            downloadSingle(info);
        }
    }

    /**
     * Queues the video, unless this manager already has it waiting, downloading or complete.
     */
    public void downloadSingle(VedioDownloadInfo info) {
        VedioDownloadInfo task;
        DownloadTask downloadTask;
        // The lookup, the state check and the task swap happen under the same lock that
        // pauseSingle, cancelSingle and the task's own checks take, so none of them sees a
        // half-made change.
        synchronized (this) {
            task = downloadInfos.get(info.getPlaypath());
            if (task == null) {
                // Not started by this manager yet: whatever state the record holds, nothing runs it.
                task = info;
                downloadInfos.put(task.getPlaypath(), task);
            } else {
                int state = task.getDownState();
                // Paused or failed videos fall through and restart; the new task replaces any
                // earlier one in downloadTasks, so an earlier task still reading finds isRunning
                // false and stops.
                if (state == STATE_WAITING || state == STATE_DOWANLODING || state == STATE_COMPULE) {
                    return;
                }
            }
            task.setDownState(STATE_WAITING);
            downloadTask = new DownloadTask(task);
            downloadTasks.put(task.getPlaypath(), downloadTask);
        }
        // Written and announced after the lock is released, so a slow database write or observer
        // does not hold up the other threads; this callback comes on the caller's thread, those
        // from a task on a pool thread.
        new DownDao(JXJYApplication.getContext()).updataInfos(STATE_WAITING, task.getId(), task.getPlaypath());
        notifyStateChanged(task);
        // With three pool threads the task may sit queued in state 1; run checks again that it
        // still owns the video before starting.
        ThreadPoolManager.getInstance().execute(downloadTask);
    }

    /**
     * Stops the video where it is (state 3); downloadSingle goes on from there.
     */
    public void pauseSingle(VedioDownloadInfo info) {
        VedioDownloadInfo task;
        synchronized (this) {
            task = downloadInfos.get(info.getPlaypath());
            if (task == null) {
                // A video this manager never saw is recorded anyway, so its paused state is what a
                // later downloadSingle finds.
                task = info;
                downloadInfos.put(task.getPlaypath(), task);
            }
            int state = task.getDownState();
            // Pausing a waiting video also works: once its task is removed, run returns at its
            // first check without touching the network.
            if (state == STATE_PAUSE || state == STATE_COMPULE) {
                return;
            }
            task.setDownState(STATE_PAUSE);
            // The running task is not disconnected here; it finds isRunning false after its next
            // read, which can take up to the 15 s read timeout, and then saves its position.
            downloadTasks.remove(task.getPlaypath());
        }
        new DownDao(JXJYApplication.getContext()).updataInfos(STATE_PAUSE, task.getId(), task.getPlaypath());
        notifyStateChanged(task);
    }

    /**
     * Stops the video and forgets it. The caller removes its record and file.
     */
    public void cancelSingle(VedioDownloadInfo info) {
        DownloadTask downloadTask;
        synchronized (this) {
            downloadInfos.remove(info.getPlaypath());
            downloadTask = downloadTasks.remove(info.getPlaypath());
        }
        if (downloadTask != null) {
            // Disconnecting makes a blocked read fail with IOException; the task then finds it no
            // longer owns the video, so no error is written or reported and the video's state is
            // left as it was.
            downloadTask.stop();
        }
    }

    public void cancel(List<VedioDownloadInfo> infos) {
        for (VedioDownloadInfo info : new ArrayList<VedioDownloadInfo>(infos)) {
            cancelSingle(info);
        }
    }

    private void notifyStateChanged(VedioDownloadInfo info) {
        for (DownloadObser obser : obsers) {
            obser.onDownloadStateChanged(info);
        }
    }

    private void notifyProgressChanged(VedioDownloadInfo info) {
        for (DownloadObser obser : obsers) {
            obser.onDownloadProgressChanged(info);
        }
    }

    /**
     * Fetches one video. It stops as soon as it no longer owns the video (paused or cancelled).
     */
    private class DownloadTask implements Runnable {

        private final VedioDownloadInfo info;
        /**
         * Volatile so that stop, called on another thread, sees the connection that run opened.
         */
        private volatile HttpURLConnection connection;

        DownloadTask(VedioDownloadInfo info) {
            this.info = info;
        }

        /**
         * Owning means being the task stored for the playpath while the video is in state 2; a
         * pause changes both, a cancel or a newer downloadSingle the first.
         */
        private boolean isRunning() {
            synchronized (DownloadManage.this) {
                return downloadTasks.get(info.getPlaypath()) == this && info.getDownState() == STATE_DOWANLODING;
            }
        }

        void stop() {
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }

        @Override
        public void run() {
            synchronized (DownloadManage.this) {
                // Returns quietly if the video was paused, cancelled or queued again while this
                // task waited in the pool.
                if (downloadTasks.get(info.getPlaypath()) != this || info.getDownState() != STATE_WAITING) {
                    return;
                }
                info.setDownState(STATE_DOWANLODING);
            }
            DownDao dao = new DownDao(JXJYApplication.getContext());
            dao.updataInfos(STATE_DOWANLODING, info.getId(), info.getPlaypath());
            notifyStateChanged(info);

            RandomAccessFile raf = null;
            InputStream in = null;
            try {
                File file = new File(info.getSavepath());
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // The resume offset is what is already on disk: with 1000 bytes saved the request
                // asks for bytes=1000- and writing goes on at offset 1000.
                long start = file.exists() ? file.length() : 0;
                connection = (HttpURLConnection) new URL(info.getPlaypath()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (start > 0) {
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = connection.getResponseCode();
                long total;
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    long length = connection.getContentLengthLong();
                    // A 206 body is only the rest of the file: with start 1000 and a content
                    // length of 4000 the total is 5000; an unknown length gives -1.
                    total = length < 0 ? -1 : start + length;
                } else if (code == HttpURLConnection.HTTP_OK) {
                    // A 200 means the whole file is coming, so writing starts over at 0 and the
                    // old bytes are cut off below.
                    start = 0;
                    total = connection.getContentLengthLong();
                } else if (code == 416 && start > 0 && start == info.getVediolength()) {
                    // The file already holds every byte: only the completion was not recorded.
                    finish(dao, start);
                    return;
                } else {
                    throw new IOException("HTTP " + code + " for " + info.getPlaypath());
                }
                // Only a known total is stored; with -1 the recorded length stays as it was.
                if (total > 0) {
                    info.setVediolength(total);
                    dao.updataFileLength(total, info.getId(), info.getPlaypath());
                }
                raf = new RandomAccessFile(file, "rw");
                if (start == 0) {
                    raf.setLength(0);
                }
                raf.seek(start);
                long current = start;
                info.setCurrentposition(current);
                long lastTime = System.currentTimeMillis();
                in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                int len;
                boolean stopped = false;
                // isRunning is checked after each read and before the write, so a chunk read after
                // a pause or cancel is dropped, not written.
                while ((len = in.read(buffer)) != -1) {
                    if (!isRunning()) {
                        stopped = true;
                        break;
                    }
                    raf.write(buffer, 0, len);
                    current += len;
                    info.setCurrentposition(current);
                    long now = System.currentTimeMillis();
                    // Each 8 KB chunk updates the in-memory position, but the database and
                    // observers hear of it at most every 500 ms.
                    if (now - lastTime >= PROGRESS_INTERVAL) {
                        lastTime = now;
                        dao.updataInfos(current, info.getId(), info.getPlaypath());
                        notifyProgressChanged(info);
                    }
                }
                // Also covers a pause that arrived after the last read, when the loop ended at end
                // of stream.
                if (stopped || !isRunning()) {
                    // Paused or cancelled: keep what has been written (a cancelled row is gone already).
                    dao.updataInfos(current, info.getId(), info.getPlaypath());
                    return;
                }
                // A stream that ends short of a known total counts as failure and takes the error
                // path below; with an unknown total any end of stream counts as complete.
                if (total > 0 && current < total) {
                    throw new IOException("connection closed at " + current + " of " + total + " bytes");
                }
                // Closed and cleared before finish so the file is complete on disk when
                // VideoRandomFile opens it, and the finally block does not close it twice.
                raf.close();
                raf = null;
                finish(dao, current);
            } catch (IOException e) {
                Log.e(TAG, "download failed: " + info.getPlaypath(), e);
                boolean failed;
                synchronized (DownloadManage.this) {
                    // An error is only recorded for a task that still owns the video; the
                    // IOException from a cancel's disconnect ends here without changing anything.
                    failed = isRunning();
                    if (failed) {
                        info.setDownState(STATE_ERROR);
                    }
                }
                if (failed) {
                    dao.updataInfos(info.getCurrentposition(), info.getId(), info.getPlaypath());
                    dao.updataInfos(STATE_ERROR, info.getId(), info.getPlaypath());
                    notifyStateChanged(info);
                }
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "close failed", e);
                }
                // The finally block also runs on the 416 and paused returns, so every path closes
                // the stream, the file and the connection.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void finish(DownDao dao, long length) {
            // The ownership check and the switch to state 5 are one step under the lock, so a
            // pause or cancel arriving now either wins or finds the video complete; with the task
            // removed, a later downloadSingle sees 5 and returns.
            synchronized (DownloadManage.this) {
                if (!isRunning()) {
                    return;
                }
                info.setCurrentposition(length);
                info.setVediolength(length);
                info.setDownState(STATE_COMPULE);
                downloadTasks.remove(info.getPlaypath());
            }
            // Kept as the offline players expect it: they decode the file before playing and code it again after.
            VideoRandomFile file = new VideoRandomFile(info.getSavepath());
            // A coding failure is only logged; the video is still recorded as complete and
            // announced.
            try {
                file.openFile();
                file.coding();
                file.closeFile();
            } catch (IOException e) {
                Log.e(TAG, "coding failed: " + info.getSavepath(), e);
            }
            dao.updataInfos(length, info.getId(), info.getPlaypath());
            dao.updataFileLength(length, info.getId(), info.getPlaypath());
            dao.updataInfos(STATE_COMPULE, info.getId(), info.getPlaypath());
            notifyStateChanged(info);
            JXJYApplication.getContext().sendBroadcast(new Intent(DONE_ACTION));
        }
    }
}
