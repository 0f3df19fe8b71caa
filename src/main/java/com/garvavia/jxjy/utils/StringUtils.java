/*
 * String helpers for URLs, file names, times, Base64 and exam answers. getDefaultPlayPath and
 * getChangePlayPath build a playable video URL from a token and a list of CDN sources. They record
 * which line was chosen in the "vedio_sp_name" preferences and append a signature from PlayCDNUrl,
 * using a key stored in the "config" preferences. getSort turns stored option indexes into sorted
 * letters for answer checking.
 */
package com.garvavia.jxjy.utils;

import android.content.Context;
import android.util.Log;

import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.code.PlayCDNUrl;

import it.sauronsoftware.base64.Base64;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static String GetDomainName(String s) {
		Pattern p = Pattern
				.compile(
						"(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)",
						Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(s);
		return m.find() ? m.group() : null;
	}

	public static String getFileName(String address) {

		// The hash of the full address keeps apart files that share the same last segment. The
		// segment keeps its leading slash, for example hash + "/b.mp4". An address without a slash
		// makes substring(-1) throw.
		String hashPrefix = address.hashCode() + "";

		String lastSegment = address.substring(address.lastIndexOf("/"));

		String string = hashPrefix + lastSegment;

		return string;

	}

	public static String simpleTime(long milliseconds) {
		// The value is formatted as a date in the device time zone and the hours are dropped, so
		// 3,725,000 ms gives "02:05" in a zone with a whole-hour offset.
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		return sdf.format(new Date(milliseconds));
	}

	public static String getDefaultPlayPath(String token,
			List<CourseBean.CourseListBean.VedioSource> list, Context context) {
		if (list != null && !"".equals(list)) {
			for (int i = 0; i < list.size(); i++) {
				// Only a source flagged as the default CDN is used. If the token is null, or the
				// source's coded value is neither "1" nor "2", the loop moves on and the method
				// can end by returning null.
				if (list.get(i).getCdn_default().equals("1")) {

					context.getSharedPreferences("vedio_sp_name",
							Context.MODE_PRIVATE).edit()
							.putInt("vedio_play_line", 1).commit();

					// 根据默认CDN将播放路径拼接
					if (token != null) {
						// Coded "1" signs the URL with getAuthString and the "ws_key" setting,
						// while coded "2" signs it with getAuthString_TC and "tx_key".
						if (list.get(i).getCoded().equals("1")) {
							// A token that is not a full http URL is treated as a path and
							// appended straight to the trimmed source URL.
							if (!token.startsWith("http://")) {
								String playUrl = list.get(i).getUrl().trim()
										+ token;

								// For an HLS playlist the last path segment is cut off and "_mp4"
								// becomes ".mp4", so ".../abc_mp4/index.m3u8" becomes
								// ".../abc.mp4".
								if (playUrl.endsWith(".m3u8")) {
									int index = playUrl.lastIndexOf("/");
									playUrl = playUrl.substring(0, index)
											.replace("_mp4", ".mp4");
								}
								return playUrl
										+ "?"
										+ PlayCDNUrl.getAuthString(
												playUrl,
												context.getSharedPreferences(
														"config",
														Context.MODE_PRIVATE)
														.getString("ws_key",
																null)) + "";

							}
							String[] play_url = token.replace("http://", "")
									.split("/", 2);
							String playUrl = list.get(i).getUrl().trim() + "/"
									+ play_url[1];
							if (playUrl != null && !"".equals(playUrl)) {
								if (playUrl.endsWith(".m3u8")) {
									int index = playUrl.lastIndexOf("/");
									playUrl = playUrl.substring(0, index)
											.replace("_mp4", ".mp4");
								}
								return playUrl
										+ "?"
										+ PlayCDNUrl.getAuthString(
												playUrl,
												context.getSharedPreferences(
														"config",
														Context.MODE_PRIVATE)
														.getString("ws_key",
																null)) + "";
							}

						} else if (list.get(i).getCoded().equals("2")) {
							if (!token.startsWith("http://")) {
								String playUrl = list.get(i).getUrl().trim()
										+ token;

								if (playUrl.endsWith(".m3u8")) {
									int index = playUrl.lastIndexOf("/");
									playUrl = playUrl.substring(0, index)
											.replace("_mp4", ".mp4");
								}
								return playUrl
										+ "?"
										+ PlayCDNUrl.getAuthString_TC(
												playUrl,
												context.getSharedPreferences(
														"config",
														Context.MODE_PRIVATE)
														.getString("tx_key",
																null)) + "";

							}
							String[] play_url = token.replace("http://", "")
									.split("/", 2);
							String playUrl = list.get(i).getUrl().trim() + "/"
									+ play_url[1];
							if (playUrl != null && !"".equals(playUrl)) {
								if (playUrl.endsWith(".m3u8")) {
									int index = playUrl.lastIndexOf("/");
									playUrl = playUrl.substring(0, index)
											.replace("_mp4", ".mp4");
								}
								return playUrl
										+ "?"
										+ PlayCDNUrl.getAuthString_TC(

												playUrl,
												context.getSharedPreferences(
														"config",
														Context.MODE_PRIVATE)
														.getString("tx_key",
																null)) + "";

							}
						}
					}

				}
			}
		}
		return null;
	}

	public static String getChangePlayPath(String token,
			List<CourseBean.CourseListBean.VedioSource> list, Context context) {
		if (list != null && !"".equals(list)) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getCdn_default().equals("0")) {

					context.getSharedPreferences("vedio_sp_name",
							Context.MODE_PRIVATE).edit()
							.putInt("vedio_play_line", 2).commit();

					if (token != null) {
						if (list.get(i).getCoded().equals("1")) {
							if (!token.startsWith("http://")) {
								String playUrl = list.get(i).getUrl().trim()
										+ token;

								if (playUrl.endsWith(".m3u8")) {
									int index = playUrl.lastIndexOf("/");
									playUrl = playUrl.substring(0, index)
											.replace("_mp4", ".mp4");
								}
								return playUrl
										+ "?"
										+ PlayCDNUrl.getAuthString(
												playUrl,
												context.getSharedPreferences(
														"config",
														Context.MODE_PRIVATE)
														.getString("ws_key",
																null)) + "";

							}
							String[] play_url = token.replace("http://", "")
									.split("/", 2);
							String playUrl = list.get(i).getUrl().trim() + "/"
									+ play_url[1];
							if (playUrl != null && !"".equals(playUrl)) {
								if (playUrl.endsWith(".m3u8")) {
									int index = playUrl.lastIndexOf("/");
									playUrl = playUrl.substring(0, index)
											.replace("_mp4", ".mp4");
								}
								return playUrl
										+ "?"
										+ PlayCDNUrl.getAuthString(
												playUrl,
												context.getSharedPreferences(
														"config",
														Context.MODE_PRIVATE)
														.getString("ws_key",
																null)) + "";
							}

						} else if (list.get(i).getCoded().equals("2")) {
							if (!token.startsWith("http://")) {
								String playUrl = list.get(i).getUrl().trim()
										+ token;

								if (playUrl.endsWith(".m3u8")) {
									int index = playUrl.lastIndexOf("/");
									playUrl = playUrl.substring(0, index)
											.replace("_mp4", ".mp4");
								}
								return playUrl
										+ "?"
										+ PlayCDNUrl.getAuthString_TC(
												playUrl,
												context.getSharedPreferences(
														"config",
														Context.MODE_PRIVATE)
														.getString("tx_key",
																null)) + "";

							}
							String[] play_url = token.replace("http://", "")
									.split("/", 2);
							String playUrl = list.get(i).getUrl().trim() + "/"
									+ play_url[1];
							if (playUrl != null && !"".equals(playUrl)) {
								if (playUrl.endsWith(".m3u8")) {
									int index = playUrl.lastIndexOf("/");
									playUrl = playUrl.substring(0, index)
											.replace("_mp4", ".mp4");
								}
								return playUrl
										+ "?"
										+ PlayCDNUrl.getAuthString_TC(

												playUrl,
												context.getSharedPreferences(
														"config",
														Context.MODE_PRIVATE)
														.getString("tx_key",
																null)) + "";

							}
						}
					}

				}

			}
		}
		return null;
	}

	public static String getDownPath(String path,
			List<CourseBean.CourseListBean.VedioSource> list) {
		String playUrl = "";
		if (path != null && list != null) {
			for (int i = 0; i < list.size(); i++) {
				// There is no break, so when several sources are the default the last one wins.
				// With none, the method returns the empty string rather than null. The source URL
				// is not trimmed here.
				if (list.get(i).getCdn_default().equals("1")) {

					// 根据默认CDN将播放路径拼接
					playUrl = list.get(i).getUrl() + path;
				}
			}
		} else {
			return null;
		}

		return playUrl;
	}

	public static String getSort(String str) {

		if (str != null && !"".equals(str)) {
			String[] result = new String[] { "" };
			String[] strArry = str.split(",");
			for (int i = 0; i < strArry.length; i++) {
				// Each comma-separated part must be an integer index, or Integer.valueOf throws
				// NumberFormatException.
				int index = Integer.valueOf(strArry[i]);
				char letter = (char) (index + 65);
				result[0] += letter;
			}
			// 按字母顺序排列所选答案
			char[] letters = result[0].toCharArray();
			// Sorting removes the effect of selection order: "2,0" gives "CA", which is sorted to
			// "AC".
			Arrays.sort(letters);
			result[0] = new String(letters);
			Log.e("sort====", result[0]);
			return result[0];
		}
		return null;
	}

	/**
	 * 将Base64编码的String转化为原String字符串
	 * 
	 * @param str
	 * @return 原String字符串
	 */
	public static String getFromBase64(String str) {
		// Null or empty input returns null without calling the decoder.
		if (str != null && !"".equals(str)) {
			return Base64.decode(str);
		}
		return null;
	}

}
