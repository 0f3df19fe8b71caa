/*
 * Builds and shows three popup menus for a course video player: a line and clarity chooser, a
 * chapter playlist, and a playback speed chooser. The line (source, 1 or 2) and the clarity (type,
 * 1 to 3) live in static fields that playTypeChange reloads from the "vedio_sp_name" preferences.
 * Each successful switch writes them back, reloads the VideoView with a path from StringUtils and
 * seeks to the saved position. courseAbout calls bubble to split the flat asset list into chapter
 * headers and their lessons for MyExpandableListAdapter, and a scroll listener keeps the current
 * chapter header pinned over the list. The hide methods dismiss whichever popup is showing, and
 * the context passed to the show methods is cast to Activity or CourseDetialActivity.
 */
package com.garvavia.jxjy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.CourseDetialActivity;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseBean.CourseListBean.AssertBean;
import com.garvavia.jxjy.bean.ExplistBean;
import com.garvavia.jxjy.media.DensityUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VitaminUtils {
    /**
     * Selected line, 1 or 2, read from "vedio_play_line" (default 1) on each playTypeChange call;
     * static, so every instance reads and writes the same value.
     */
    private static int source;
    /**
     * Selected clarity: 1 picks the media titled "高清", 2 "标清" and 3 "无老师". It is read from
     * "vedio_play_type" (default 1) and is static like source.
     */
    private static int type;
    /**
     * Popup built by setPlaySpeed; each speed button's listener dismisses it through this field.
     */
    private PopupWindow playSpeedPop;

    /* 集合管理 */
    private ArrayList<ExplistBean> lists_ex;
    private Map<String, List<CourseBean.CourseListBean.AssertBean>> mapstpna;
    /**
     * Short titles of the chapter header entries (chapter "0") in list order, rebuilt by bubble;
     * courseAbout expands one group per entry.
     */
    private List<String> listshortname;
    /**
     * Expandable list inside the playlist popup; assigned by courseAbout from the inflated layout.
     */
    private ExpandableListView listView;
    private TextView biaoqing, gaoqing, getTeacher, noTeacher;
    private TextView vedioLine1, vedioLine2;
    private SharedPreferences sharedPreferences;
    private Activity activity;
    /**
     * Line and clarity popup from playTypeChange; the clarity listeners null it after dismissing,
     * and courseAbout dismisses and nulls it as well.
     */
    private PopupWindow popupWindowOrDefinition;
    private Context mContext;
    /**
     * Playback position in milliseconds, captured from the VideoView just before a new path is set
     * so the same point can be sought after the switch.
     */
    private int currentPosition;
    /**
     * Overlay above the playlist that shows a copy of the chapter header currently scrolled past
     * the top.
     */
    private FrameLayout indicatorGroup;
    /**
     * Height in pixels of a group row, measured the first time a header row sits at the top of the
     * list; while it is 0 the scroll listener skips positioning the overlay.
     */
    private int indicatorGroupHeight;
    /**
     * Group whose title the overlay currently shows; -1 until the scroll listener binds one.
     */
    private int indicatorGroupId = -1;
    /**
     * Playlist popup from courseAbout, used by hideCourseSettingPop and nulled after a lesson is
     * clicked.
     */
    private PopupWindow popupWindowOrDefini;

    private LayoutInflater mInflater;
    private MyExpandableListAdapter mAdapter;
    /**
     * Flat asset list as given to courseAbout, headers and lessons in their original order; the
     * child click handler walks it to turn a group and child position back into a flat index.
     */
    List<CourseBean.CourseListBean.AssertBean> mAssetList;

    /**
     * Dismisses the line and clarity popup only when one exists and is showing; otherwise nothing
     * happens, and the field keeps its reference either way.
     */
    public void hideCourseTypePop() {
        if (popupWindowOrDefinition != null) {
            if (popupWindowOrDefinition.isShowing()) {
                popupWindowOrDefinition.dismiss();
            }
        }
    }
    /**
     * Same pattern for the playlist popup built by courseAbout.
     */
    public void hideCourseSettingPop() {
        if (popupWindowOrDefini != null) {
            if (popupWindowOrDefini.isShowing()) {
                popupWindowOrDefini.dismiss();
            }
        }
    }
    /**
     * Same pattern for the playback speed popup built by setPlaySpeed.
     */
    public void hidePlaySpeedPop() {
        if (playSpeedPop != null) {
            if (playSpeedPop.isShowing()) {
                playSpeedPop.dismiss();
            }
        }
    }
    //clarity
    public void playTypeChange(final Context context, View parent, TextView tv, final VideoView mVideoview, final CourseBean.CourseListBean.AssertBean mAssertBean, final List<CourseBean.CourseListBean.VedioSource> mCdn_url, boolean isFull, int height) {
        // Shows the line and clarity popup below tv. Setting mContext first matters because
        // changeLine and changeType read it to resolve colors.
        this.mContext = context;
        // Reloads the saved line and clarity every time the popup opens, overwriting the static
        // fields, so the highlighted buttons match what was last committed.
        sharedPreferences = context.getSharedPreferences("vedio_sp_name", Context.MODE_PRIVATE);
        source = sharedPreferences.getInt("vedio_play_line", 1);
        type = sharedPreferences.getInt("vedio_play_type", 1);
        // Closes a popup left over from an earlier call before a new one is built, so two copies
        // are not stacked.
        if (popupWindowOrDefinition != null) {
            popupWindowOrDefinition.dismiss();
        }
        // Throws ClassCastException if the caller passes a context that is not an Activity.
        activity = (Activity) context;
        float scale = activity.getResources().getDisplayMetrics().density;
        View vPopWindow = LayoutInflater.from(context).inflate(R.layout.playgriddefinition, null);
        biaoqing = (TextView) vPopWindow.findViewById(R.id.video_tv_biaoqing);
        gaoqing = (TextView) vPopWindow.findViewById(R.id.video_tv_gaoqing);
        getTeacher = (TextView) vPopWindow.findViewById(R.id.tv_get_teacher);
        noTeacher = (TextView) vPopWindow.findViewById(R.id.tv_no_teacher);
        vedioLine1 = (TextView) vPopWindow.findViewById(R.id.tv_line1);
        vedioLine2 = (TextView) vPopWindow.findViewById(R.id.tv_line2);
        // changeLine and changeType color the six TextViews, so they can only run after the
        // findViewById calls above have assigned them.
        changeLine(source);
        changeType(type);
        vedioLine1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (source != 1) {
                    source = 1;
                    // The position is read before setVideoPath replaces the stream, which is what
                    // lets seekTo resume at the same point.
                    currentPosition = (int) mVideoview.getCurrentPosition();
                    switch (type) {
                        case 1:
                            String cdnUrl_gq = null;
                            if (mAssertBean.getMedia() != null) {
                                if (mAssertBean.getMedia() != null) {
                                    // Scans every media entry without breaking, so if two entries
                                    // share a title the last one's URL is used.
                                    for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                        if (mAssertBean.getMedia().get(i).getTitle().equals("高清")) {
                                            cdnUrl_gq = mAssertBean.getMedia().get(i).getUrl();

                                        }
                                    }
                                }
                                if (cdnUrl_gq != null && mCdn_url != null) {
                                    String playPath = StringUtils.getDefaultPlayPath(cdnUrl_gq, mCdn_url, context);
                                    mVideoview.setVideoPath(playPath);
                                    mVideoview.seekTo(currentPosition);
                                    // The button highlight and the stored "vedio_play_line" change
                                    // only after the new path is set; commit writes the preference
                                    // synchronously.
                                    changeLine(1);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("vedio_play_line", 1);
                                    editor.commit();
                                } else {
                                    Toast.makeText(context, "本线路无高清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                            }
                            // The popup closes after a successful switch and after a toast alike,
                            // but the field keeps its reference here, unlike the clarity
                            // listeners.
                            popupWindowOrDefinition.dismiss();
                            break;
                        case 2:
                            String cdnUrl_bq = null;
                            if (mAssertBean.getMedia() != null) {
                                if (mAssertBean.getMedia() != null) {
                                    for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                        if (mAssertBean.getMedia().get(i).getTitle().equals("标清")) {
                                            cdnUrl_bq = mAssertBean.getMedia().get(i).getUrl();

                                        }
                                    }
                                }
                                if (cdnUrl_bq != null && mCdn_url != null) {
                                    String playPath = StringUtils.getDefaultPlayPath(cdnUrl_bq, mCdn_url, context);
                                    mVideoview.setVideoPath(playPath);
                                    mVideoview.seekTo(currentPosition);
                                    changeLine(1);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("vedio_play_line", 1);
                                    editor.commit();
                                } else {
                                    Toast.makeText(context, "本线路无标清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                            }
                            popupWindowOrDefinition.dismiss();
                            break;
                        case 3:
                            String cdnUrl_wlsmc = null;
                            if (mAssertBean.getMedia() != null) {
                                if (mAssertBean.getMedia() != null) {
                                    for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                        if (mAssertBean.getMedia().get(i).getTitle().equals("无老师")) {
                                            cdnUrl_wlsmc = mAssertBean.getMedia().get(i).getUrl();

                                        }
                                    }
                                }
                                if (cdnUrl_wlsmc != null && mCdn_url != null) {
                                    String playPath = StringUtils.getDefaultPlayPath(cdnUrl_wlsmc, mCdn_url, context);
                                    mVideoview.setVideoPath(playPath);
                                    mVideoview.seekTo(currentPosition);
                                    changeLine(1);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("vedio_play_line", 1);
                                    editor.commit();
                                } else {
                                    Toast.makeText(context, "本线路无标清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                            }
                            popupWindowOrDefinition.dismiss();
                            break;

                    }
                } else {
                    Toast.makeText(context, "当前为线路一", Toast.LENGTH_LONG).show();
                }

            }
        });
        vedioLine2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (source != 2) {
                    source = 2;
                    currentPosition = (int) mVideoview.getCurrentPosition();
                    switch (type) {
                        case 1:
                            String cdnUrl_gq = null;
                            if (mAssertBean.getMedia() != null) {
                                if (mAssertBean.getMedia() != null) {
                                    for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                        if (mAssertBean.getMedia().get(i).getTitle().equals("高清")) {
                                            cdnUrl_gq = mAssertBean.getMedia().get(i).getUrl();
                                        }
                                    }
                                }
                                if (cdnUrl_gq != null && mCdn_url != null) {
                                    String playBackPath = StringUtils.getChangePlayPath(cdnUrl_gq, mCdn_url, context);
                                    // A null or empty path means there is no backup line: the
                                    // current video keeps playing and a toast says so.
                                    if (playBackPath != null && !"".equals(playBackPath)) {
                                        mVideoview.setVideoPath(playBackPath);
                                        mVideoview.seekTo(currentPosition);
                                        changeLine(2);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putInt("vedio_play_line", 2);
                                        editor.commit();
                                    } else {
                                        Toast.makeText(context, "本线路暂无备用线路！", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(context, "本线路无标清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                            }
                            popupWindowOrDefinition.dismiss();
                            break;
                        case 2:
                            String cdnUrl_bq = null;
                            if (mAssertBean.getMedia() != null) {
                                if (mAssertBean.getMedia() != null) {
                                    for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                        if (mAssertBean.getMedia().get(i).getTitle().equals("标清")) {
                                            cdnUrl_bq = mAssertBean.getMedia().get(i).getUrl();

                                        }
                                    }
                                }
                                if (cdnUrl_bq != null && mCdn_url != null) {
                                    String playBackPath = StringUtils.getChangePlayPath(cdnUrl_bq, mCdn_url, context);
                                    if (playBackPath != null && !"".equals(playBackPath)) {
                                        mVideoview.setVideoPath(playBackPath);
                                        mVideoview.seekTo(currentPosition);
                                        changeLine(2);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putInt("vedio_play_line", 2);
                                        editor.commit();
                                    } else {
                                        Toast.makeText(context, "本线路暂无备用线路！", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(context, "本线路无标清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                            }

                            popupWindowOrDefinition.dismiss();
                            break;
                        case 3:
                            String cdnUrl_wlsmc = null;
                            if (mAssertBean.getMedia() != null) {
                                if (mAssertBean.getMedia() != null) {
                                    for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                        if (mAssertBean.getMedia().get(i).getTitle().equals("无老师")) {
                                            cdnUrl_wlsmc = mAssertBean.getMedia().get(i).getUrl();

                                        }
                                    }

                                    // This check sits inside the second media null test rather
                                    // than after it as in the other cases, which changes nothing
                                    // because both tests are the same.
                                    if (cdnUrl_wlsmc != null && mCdn_url != null) {
                                        String playBackPath = StringUtils.getChangePlayPath(cdnUrl_wlsmc, mCdn_url, context);
                                        if (playBackPath != null && !"".equals(playBackPath)) {
                                            mVideoview.setVideoPath(playBackPath);
                                            mVideoview.seekTo(currentPosition);
                                            changeLine(2);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putInt("vedio_play_line", 2);
                                            editor.commit();
                                        } else {
                                            Toast.makeText(context, "本线路暂无备用线路！", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(context, "本线路无无老师视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                                    }

                                }

                            } else {
                                Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                            }
                            popupWindowOrDefinition.dismiss();
                            break;

                    }
                } else {
                    Toast.makeText(context, "当前为线路二", Toast.LENGTH_LONG).show();
                }

            }
        });
        biaoqing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = (int) mVideoview.getCurrentPosition();
                if (source == 1) {
                    if (type != 2) {
                        if (mAssertBean.getMedia() != null) {
                            String cdnUrl_bq = null;
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("标清")) {
                                        cdnUrl_bq = mAssertBean.getMedia().get(i).getUrl();
                                    }
                                }
                            }
                            if (cdnUrl_bq != null && mCdn_url != null) {
                                String playPath = StringUtils.getDefaultPlayPath(cdnUrl_bq, mCdn_url, context);
                                mVideoview.setVideoPath(playPath);
                                mVideoview.seekTo(currentPosition);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 2);
                                // The static type is updated together with the editor, so a later
                                // line switch in this popup looks up the new clarity.
                                type = 2;
                                editor.commit();
                                changeType(2);
                            } else {
                                Toast.makeText(context, "本线路无标清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, "当前为标清视频！", Toast.LENGTH_LONG).show();
                    }
                    // Dismissing and then nulling the field makes a later hideCourseTypePop a
                    // no-op until the popup is shown again.
                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                } else {
                    if (type != 2) {
                        if (mAssertBean.getMedia() != null) {
                            String cdnUrl_bq = null;
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("标清")) {
                                        cdnUrl_bq = mAssertBean.getMedia().get(i).getUrl();
                                    }
                                }
                            }
                            if (cdnUrl_bq != null && mCdn_url != null) {
                                String playPath = StringUtils.getChangePlayPath(cdnUrl_bq, mCdn_url, context);
                                mVideoview.setVideoPath(playPath);
                                mVideoview.seekTo(currentPosition);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 2);
                                type = 2;
                                editor.commit();
                                changeType(2);
                            } else {
                                Toast.makeText(context, "本线路无标清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, "当前为标清视频！", Toast.LENGTH_LONG).show();
                    }
                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                }
            }
        });

        // Switches clarity to 1 (the "高清" media) on the current line, persisting "vedio_play_type"
        // as 1 only when a URL is found.
        gaoqing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = (int) mVideoview.getCurrentPosition();
                if (source == 1) {
                    if (type != 1) {
                        if (mAssertBean.getMedia() != null) {
                            String cdnUrl_gq = null;
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("高清")) {
                                        cdnUrl_gq = mAssertBean.getMedia().get(i).getUrl();

                                    }
                                }
                            }
                            if (cdnUrl_gq != null && mCdn_url != null) {
                                String playPath = StringUtils.getDefaultPlayPath(cdnUrl_gq, mCdn_url, context);
                                mVideoview.setVideoPath(playPath);
                                mVideoview.seekTo(currentPosition);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 1);
                                type = 1;
                                editor.commit();
                                changeType(1);
                            } else {
                                Toast.makeText(context, "本线路无高清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, "当前为高清视频！", Toast.LENGTH_LONG).show();
                    }

                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                } else {
                    if (type != 1) {
                        if (mAssertBean.getMedia() != null) {
                            String cdnUrl_gq = null;
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("高清")) {
                                        cdnUrl_gq = mAssertBean.getMedia().get(i).getUrl();

                                    }
                                }
                            }

                            if (cdnUrl_gq != null && mCdn_url != null) {
                                String playPath = StringUtils.getChangePlayPath(cdnUrl_gq, mCdn_url, context);
                                mVideoview.setVideoPath(playPath);
                                mVideoview.seekTo(currentPosition);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 1);
                                type = 1;
                                editor.commit();
                                changeType(1);
                            } else {
                                Toast.makeText(context, "本线路无高清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, "当前为高清视频！", Toast.LENGTH_LONG).show();
                    }

                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                }
            }
        });
        // Switches clarity to 3, the media titled "无老师", on the current line, storing 3 as the
        // play type on success.
        noTeacher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = (int) mVideoview.getCurrentPosition();
                if (source == 1) {
                    if (type != 3) {
                        if (mAssertBean.getMedia() != null) {
                            String cdnUrl_wlsmc = null;
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("无老师")) {
                                        cdnUrl_wlsmc = mAssertBean.getMedia().get(i).getUrl();

                                    }
                                }
                            }
                            if (cdnUrl_wlsmc != null && mCdn_url != null) {
                                String playPath = StringUtils.getDefaultPlayPath(cdnUrl_wlsmc, mCdn_url, context);
                                mVideoview.setVideoPath(playPath);
                                mVideoview.seekTo(currentPosition);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 3);
                                type = 3;
                                editor.commit();
                                changeType(3);
                            } else {
                                Toast.makeText(context, "本线路无无老师视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "当前为无老师视频！", Toast.LENGTH_LONG).show();
                    }
                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                } else {
                    if (type != 3) {
                        if (mAssertBean.getMedia() != null) {
                            String cdnUrl_wlsmc = null;
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("无老师")) {
                                        cdnUrl_wlsmc = mAssertBean.getMedia().get(i).getUrl();

                                    }
                                }
                            }
                            if (cdnUrl_wlsmc != null && mCdn_url != null) {
                                String playPath = StringUtils.getChangePlayPath(cdnUrl_wlsmc, mCdn_url, context);
                                mVideoview.setVideoPath(playPath);
                                mVideoview.seekTo(currentPosition);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 3);
                                type = 3;
                                editor.commit();
                                changeType(3);
                            } else {
                                Toast.makeText(context, "本线路无无老师视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, "当前为无老师视频！", Toast.LENGTH_LONG).show();
                    }
                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                }

            }
        });
        //获老师
        getTeacher.setOnClickListener(new OnClickListener() {
            // The teacher button repeats the 高清 button exactly: it looks up "高清", stores type 1
            // and highlights through changeType(1), which lights this button together with 高清.
            @Override
            public void onClick(View v) {
                currentPosition = (int) mVideoview.getCurrentPosition();
                if (source == 1) {
                    if (type != 1) {
                        if (mAssertBean.getMedia() != null) {
                            String cdnUrl_gq = null;
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("高清")) {
                                        cdnUrl_gq = mAssertBean.getMedia().get(i).getUrl();
                                    }
                                }
                            }

                            if (cdnUrl_gq != null && mCdn_url != null) {
                                String playPath = StringUtils.getDefaultPlayPath(cdnUrl_gq, mCdn_url, context);
                                mVideoview.setVideoPath(playPath);
                                mVideoview.seekTo(currentPosition);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 1);
                                type = 1;
                                editor.commit();
                                changeType(1);
                            } else {
                                Toast.makeText(context, "本线路无高清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, "当前为高清视频！", Toast.LENGTH_LONG).show();
                    }

                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                } else {
                    if (type != 1) {
                        if (mAssertBean.getMedia() != null) {
                            String cdnUrl_gq = null;
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("高清")) {
                                        cdnUrl_gq = mAssertBean.getMedia().get(i).getUrl();
                                    }
                                }
                            }

                            if (cdnUrl_gq != null && mCdn_url != null) {
                                String playPath = StringUtils.getChangePlayPath(cdnUrl_gq, mCdn_url, context);
                                mVideoview.setVideoPath(playPath);
                                mVideoview.seekTo(currentPosition);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 1);
                                type = 1;
                                editor.commit();
                                changeType(1);
                            } else {
                                Toast.makeText(context, "本线路无高清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, "当前为高清视频！", Toast.LENGTH_LONG).show();
                    }
                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                }
            }
        });
        // A fresh PopupWindow is built on every call around the views inflated above, so the
        // listeners always act on the current layout.
        popupWindowOrDefinition = null;
        if (popupWindowOrDefinition == null) {
            if (isFull) {
                // isFull gives a focusable popup that wraps its content. Otherwise the size is
                // fixed at 200 x 125 dp.
                popupWindowOrDefinition = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
            } else {
                popupWindowOrDefinition = new PopupWindow(vPopWindow, DensityUtil.dip2px(context, 200),
                        DensityUtil.dip2px(context, 125));
            }

        }
        // Fully transparent background, so only the inflated layout's own drawing is visible.
        popupWindowOrDefinition.setBackgroundDrawable(new ColorDrawable(0x00000000));
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Anchored under tv, shifted 10 dp down.
        popupWindowOrDefinition.showAsDropDown(tv, 0, DensityUtil.dip2px(context, 10));
        popupWindowOrDefinition.setFocusable(true);
        popupWindowOrDefinition.setOutsideTouchable(false);


    }

    private void changeLine(int lines) {
        if (lines == 1) {
            vedioLine1.setTextColor(mContext.getResources().getColor(R.color.vedio_blue));
            vedioLine2.setTextColor(mContext.getResources().getColor(R.color.vedio_ffffff));
            vedioLine1.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
            vedioLine2.setBackgroundResource(R.mipmap.vedio_chose_bg);
        } else {
            vedioLine2.setTextColor(mContext.getResources().getColor(R.color.vedio_blue));
            vedioLine1.setTextColor(mContext.getResources().getColor(R.color.vedio_ffffff));
            vedioLine1.setBackgroundResource(R.mipmap.vedio_chose_bg);
            vedioLine2.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
        }
    }

    /**
     * The parameter hides the static type field. Cases 1 and 2 light the teacher button alongside
     * 高清 or 标清, case 3 lights only 无老师, and any other value leaves every color unchanged.
     */
    private void changeType(int type) {
        switch (type) {
            case 1://高清
                gaoqing.setTextColor(mContext.getResources().getColor(R.color.vedio_blue));
                getTeacher.setTextColor(mContext.getResources().getColor(R.color.vedio_blue));
                biaoqing.setTextColor(mContext.getResources().getColor(R.color.vedio_ffffff));
                noTeacher.setTextColor(mContext.getResources().getColor(R.color.vedio_ffffff));
                gaoqing.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
                biaoqing.setBackgroundResource(R.mipmap.vedio_chose_bg);
                getTeacher.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
                noTeacher.setBackgroundResource(R.mipmap.vedio_chose_bg);
                break;
            case 2://标清
                getTeacher.setTextColor(mContext.getResources().getColor(R.color.vedio_blue));
                biaoqing.setTextColor(mContext.getResources().getColor(R.color.vedio_blue));
                gaoqing.setTextColor(mContext.getResources().getColor(R.color.vedio_ffffff));
                noTeacher.setTextColor(mContext.getResources().getColor(R.color.vedio_ffffff));
                biaoqing.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
                gaoqing.setBackgroundResource(R.mipmap.vedio_chose_bg);
                getTeacher.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
                noTeacher.setBackgroundResource(R.mipmap.vedio_chose_bg);
                break;
            case 3://无老师
                noTeacher.setTextColor(mContext.getResources().getColor(R.color.vedio_blue));
                biaoqing.setTextColor(mContext.getResources().getColor(R.color.vedio_ffffff));
                gaoqing.setTextColor(mContext.getResources().getColor(R.color.vedio_ffffff));
                getTeacher.setTextColor(mContext.getResources().getColor(R.color.vedio_ffffff));
                biaoqing.setBackgroundResource(R.mipmap.vedio_chose_bg);
                gaoqing.setBackgroundResource(R.mipmap.vedio_chose_bg);
                noTeacher.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
                getTeacher.setBackgroundResource(R.mipmap.vedio_chose_bg);
                break;
        }
    }

    /**
     * Builds the chapter playlist popup. bubble groups the assets, the adapter shows groups and
     * lessons, and every group is expanded. A scroll listener pins the current chapter header, and
     * clicking a lesson asks CourseDetialActivity to play it and then closes the popup.
     */
    @SuppressWarnings("deprecation")
    public void courseAbout(final Context mContext, View parent, final List<CourseBean.CourseListBean.AssertBean> assetList, boolean ismovie, int height, int height2) {
        this.mContext = mContext;
        this.mAssetList = assetList;
        // Must run before the adapter is set and before the expand loop, because both read
        // lists_ex and listshortname, which bubble rebuilds.
        bubble(assetList);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Opening the playlist closes the line and clarity popup and drops its reference; the new
        // playlist goes into popupWindowOrDefini instead.
        if (popupWindowOrDefinition != null) {
            popupWindowOrDefinition.dismiss();
        }
        Activity activity = (Activity) mContext;
        View vPopWindow = LayoutInflater.from(mContext).inflate(R.layout.playlistnews, null);
        popupWindowOrDefinition = null;

        if (popupWindowOrDefinition == null) {
            // The width is 200 dp either way; ismovie picks height and otherwise height2 is used,
            // both passed in pixels.
            if (ismovie) {
                popupWindowOrDefini = new PopupWindow(vPopWindow, DensityUtil.dip2px(mContext, 200),
                        height);
            } else {
                popupWindowOrDefini = new PopupWindow(vPopWindow, DensityUtil.dip2px(mContext, 200),
                        height2);

            }

        }
        popupWindowOrDefini.setBackgroundDrawable(new ColorDrawable(0x00000000));
        listView = (ExpandableListView) vPopWindow.findViewById(R.id.playlist_listview);
        mAdapter = new MyExpandableListAdapter();
        indicatorGroup = (FrameLayout) vPopWindow.findViewById(R.id.topGroupsss);
        listView.setAdapter(mAdapter);
        // A null indicator removes the default expand arrow from group rows.
        listView.setGroupIndicator(null);
        // Expands every chapter so all lessons are visible without tapping a header.
        for (int i = 0; i < listshortname.size(); i++) {
            listView.expandGroup(i);
        }
        // Inflates one header row into the overlay; it becomes child 0, which the scroll listener
        // later hands to getGroupView to refill its title.
        mInflater.inflate(R.layout.playlist_item, indicatorGroup, true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Finds the flat row under the top-left corner of the list; INVALID_POSITION means
                // no row is there, for example when the list is empty.
                int pos = view.pointToPosition(0, 0);

                final ExpandableListView elv = (ExpandableListView) view;
                if (pos == ListView.INVALID_POSITION) {
                    return;
                }

                long pvs = elv.getExpandableListPosition(pos);
                // isHead = true if the position is the top of the Group. Otherwise false.
                boolean isHead = ExpandableListView
                        .getPackedPositionChild(pvs) == -1;
                int groupPos = ExpandableListView.getPackedPositionGroup(pvs);
                // When a real header row is at the top, the overlay is hidden because the header
                // itself is visible, and that row's height is measured for the offset math below.
                if (isHead) {
                    View groupView = elv.getChildAt(pos - elv.getFirstVisiblePosition());
                    indicatorGroupHeight = groupView.getHeight();
                    indicatorGroup.setVisibility(View.GONE);
                } else {
                    indicatorGroup.setVisibility(View.VISIBLE);
                }

                if (indicatorGroupHeight == 0) {
                    return;
                }

                // Rebinds the overlay only when the top group changes. Passing the overlay's child
                // as convertView makes getGroupView set its title in place instead of inflating a
                // new row. A tap on the overlay collapses that group.
                if (groupPos != indicatorGroupId) {
                    mAdapter.getGroupView(groupPos, elv.isGroupExpanded(groupPos), indicatorGroup.getChildAt(0), null);
                    indicatorGroupId = groupPos;
                    indicatorGroup.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            elv.collapseGroup(indicatorGroupId);
                        }
                    });
                }

                if (indicatorGroupId == -1) {
                    return;
                }

                // Gives the push-up effect: it inspects the row just below the overlay's bottom
                // edge. If that row belongs to another group, its top becomes nextBottom. Example:
                // height 60 and next header top 45 give a top margin of -15, sliding the overlay
                // up 15 px. Within the same group nextBottom stays 60 and the margin is 0.
                int nextBottom = indicatorGroupHeight;
                int nextPos = elv.pointToPosition(0, indicatorGroupHeight);
                if (nextPos == ListView.INVALID_POSITION) {
                    return;
                }

                long npvs = elv.getExpandableListPosition(nextPos);
                int nextGroupPos = ExpandableListView
                        .getPackedPositionGroup(npvs);
                if (nextGroupPos != indicatorGroupId) {
                    View nextView = elv.getChildAt(nextPos
                            - elv.getFirstVisiblePosition());
                    nextBottom = nextView.getTop();
                }
                // The cast needs the overlay's parent layout to supply margin layout params.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) indicatorGroup.getLayoutParams();
                int topMargin = indicatorGroupHeight - nextBottom;
                params.topMargin = -(topMargin);

                indicatorGroup.setLayoutParams(params);

            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // 点击小节时播放对应的视频
                AssertBean as = lists_ex.get(groupPosition).getMap().get(childPosition);
                // Only lessons (chapter "1") react; any other chapter value does nothing. The
                // first media entry's URL is played whatever clarity is selected, and the context
                // must be a CourseDetialActivity for the cast below.
                if (as.getChapter().equals("1")) {
                    int headerIndex = 0, headersPassed = 0;
                    // headerIndex counts list entries until the groupPosition-th chapter "0" entry is
                    // reached. headerIndex then ends on that header's index in mAssetList.
                    for (int i2 = 0; i2 < mAssetList.size(); i2++) {
                        if (mAssetList.get(i2).getChapter().equals("0")) {
                            // Example: assets [H0, a, b, H1, c, d] and a click on group 1, child 1
                            // (d). The loop counts H0, a and b, then stops at H1 with headerIndex
                            // 3, so 3 + 1 + 1 = 5, the index of d. This holds when each header's
                            // lessons directly follow it.
                            if (headersPassed == groupPosition) {
                                break;
                            } else {
                                headersPassed++;
                            }

                        }
                        headerIndex++;
                    }
                    // 未找到对应章节时从头计算
                    if (headerIndex >= mAssetList.size()) {
                        headerIndex = 0;
                    }
                    ((CourseDetialActivity) mContext).VedioPlay(as.getMedia().get(0).getUrl(), headerIndex + childPosition + 1);
                    // Stores the same flat index that was just passed to VedioPlay, under
                    // "vedio_play_current_item", committed synchronously.
                    mContext.getSharedPreferences("vedio_sp_name", Context.MODE_PRIVATE).edit().putInt("vedio_play_current_item", headerIndex + childPosition + 1).commit();
                    // Closes the playlist once playback is requested and drops the reference, so
                    // hideCourseSettingPop then does nothing.
                    if (popupWindowOrDefini != null) {
                        popupWindowOrDefini.dismiss();
                        popupWindowOrDefini = null;
                    }
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }

        });
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Gravity.RIGHT places the popup against the right side, with the parent's screen
        // coordinates passed as the x and y offsets.
        popupWindowOrDefini.showAtLocation(parent, Gravity.RIGHT, location[0], location[1]);

        popupWindowOrDefini.setFocusable(true);
        popupWindowOrDefini.setOutsideTouchable(false);
    }

    /**
     * 处理拿的数据
     */
    public void bubble(List<CourseBean.CourseListBean.AssertBean> activityList) {
        // Rebuilds the groups in two passes. The first separates chapter "0" headers, keeping
        // their short titles, from every other entry. The second puts a lesson in a header's group
        // when the header's short title contains the lesson's short title, which costs headers ×
        // lessons checks. A lesson titled "A" joins both a header "A" and a header "AB", and order
        // from the input is kept within each group.
        listshortname = new ArrayList<String>();
        List<AssertBean> children = new ArrayList<AssertBean>();
        for (int il = 0; il < activityList.size(); il++) {
            if (activityList.get(il).getChapter().equals("0")) {
                listshortname.add(activityList.get(il).getShort_title());
            } else {
                children.add(activityList.get(il));
            }
        }
        lists_ex = new ArrayList<ExplistBean>();
        mapstpna = new HashMap<String, List<AssertBean>>();
        for (int i = 0; i < listshortname.size(); i++) {
            ExplistBean eb = new ExplistBean();
            List<AssertBean> groupChildren = new ArrayList<AssertBean>();
            for (int i2 = 0; i2 < children.size(); i2++) {
                if (listshortname.get(i).contains(children.get(i2).getShort_title())) {
                    groupChildren.add(children.get(i2));
                    // The same list object is set each time a match is found, so the group ends up
                    // holding every matching lesson.
                    eb.setMap(groupChildren);
                }

            }
            eb.setShortTitle(listshortname.get(i));
            lists_ex.add(eb);
        }
    }


    /**
     * Serves lists_ex to the playlist. Each group shows a header short title, each child shows a
     * lesson title, and ids are plain positions reported as stable.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
        //获得子列表中的项
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the lesson's title string, not the AssertBean; getChildView displays it with
            // toString.
            return lists_ex.get(groupPosition).getMap().get(childPosition).getTitle();
        }

        //获取组中子列表的项个数
        @Override
        public int getChildrenCount(int groupPosition) {
            return lists_ex.get(groupPosition).getMap().size();
        }

        /**
         * Builds a new lesson row each time: 120 px tall (AbsListView.LayoutParams takes pixels),
         * 60 px left padding, white 14 sp text on one line, cut with an ellipsis at the end.
         */
        public TextView getGenericView() {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, 120);

            TextView textView = new TextView(mContext);
            textView.setLayoutParams(lp);
            // Center the text vertically
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Set the text starting position
            textView.setPadding(60, 0, 0, 0);
            textView.setTextColor(0xffffffff);
            textView.setTextSize(14);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return textView;
        }

        @SuppressLint("RtlHardcoded")
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // convertView is ignored, so each bind inflates nothing but allocates a fresh
            // TextView.
            TextView textView = getGenericView();
            textView.setText(getChild(groupPosition, childPosition).toString());
            return textView;
        }

        //获取当前父列表项
        @Override
        public Object getGroup(int groupPosition) {
            return lists_ex.get(groupPosition).getShortTitle();

        }

        //获取父列表项的个数
        @Override
        public int getGroupCount() {
            return lists_ex.size();
        }

        //获取子列表项的id
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        //获取父列表项的id
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        //获取显示的组项
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses convertView when given, which is how the pinned overlay row is refreshed; a
            // new row is inflated from playlist_item, and that layout must contain R.id.title.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.playlist_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.title);
            textView.setText(getGroup(groupPosition).toString());
            return convertView;
        }

        //控制是否相应子项的点击
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every lesson row is selectable, which lets the child click listener in courseAbout
            // receive taps.
            return true;
        }
    }

    /**
     * 播放速度
     */
    public void setPlaySpeed(Context mContext, View parent, final Button tv, TextView tv2, final MediaPlayer mediaPlayer, boolean isFull, int height) {
        // Shows the speed chooser with six preset buttons. Each button sets the Vitamio player's
        // speed, writes the matching label such as "1.2X" onto tv, and dismisses the popup.
        this.mContext = mContext;
        View vPopWindow = LayoutInflater.from(this.mContext).inflate(R.layout.pop_play_speed, null);
        float scale = this.mContext.getResources().getDisplayMetrics().density;
        // Closes any speed popup left from an earlier call before the new layout is wired.
        if (playSpeedPop != null) {
            playSpeedPop.dismiss();
        }
        TextView phoneSpeed08 = (TextView) vPopWindow.findViewById(R.id.play_speed_08);
        TextView phoneSpeed10 = (TextView) vPopWindow.findViewById(R.id.play_speed_10);
        TextView phoneSpeed12 = (TextView) vPopWindow.findViewById(R.id.play_speed_12);
        TextView phoneSpeed13 = (TextView) vPopWindow.findViewById(R.id.play_speed_13);
        TextView phoneSpeed18 = (TextView) vPopWindow.findViewById(R.id.play_speed_18);
        TextView phoneSpeed20 = (TextView) vPopWindow.findViewById(R.id.play_speed_20);
        phoneSpeed08.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The speed passed to the player and the label written to tv are kept in step by
                // hand, one pair per button.
                mediaPlayer.setPlaybackSpeed(0.8f);
                tv.setText("0.8X");
                playSpeedPop.dismiss();
            }
        });
        phoneSpeed10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.setPlaybackSpeed(1.0f);
                tv.setText("1.0X");
                playSpeedPop.dismiss();
            }
        });
        phoneSpeed12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.setPlaybackSpeed(1.2f);
                tv.setText("1.2X");
                playSpeedPop.dismiss();
            }
        });
        phoneSpeed13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.setPlaybackSpeed(1.3f);
                tv.setText("1.3X");
                playSpeedPop.dismiss();
            }
        });
        phoneSpeed18.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.setPlaybackSpeed(1.8f);
                tv.setText("1.8X");
                playSpeedPop.dismiss();
            }
        });
        phoneSpeed20.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.setPlaybackSpeed(2.0f);
                tv.setText("2.0X");
                playSpeedPop.dismiss();
            }
        });
        // Rebuilt on every call, wrapping its content and focusable; both isFull branches
        // construct it the same way.
        playSpeedPop = null;
        if (playSpeedPop == null) {
            if (isFull) {
                playSpeedPop = new PopupWindow(vPopWindow, LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
            } else {
                playSpeedPop = new PopupWindow(vPopWindow, LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
            }
        }
        playSpeedPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The popup drops below tv2, shifted 21 px right and height minus 185 dp down. Example: if
        // dip2px returns 370 for 185 dp, a height of 600 gives a vertical offset of 230 px, and a
        // smaller height gives a negative offset that moves it up.
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        //这个根据自己需要调整高度
        playSpeedPop.showAsDropDown(tv2, 21, height - DensityUtil.dip2px(mContext, 185));
        playSpeedPop.setFocusable(true);
        playSpeedPop.setOutsideTouchable(false);

    }

}
