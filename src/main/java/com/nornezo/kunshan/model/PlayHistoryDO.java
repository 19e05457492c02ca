/*
 * A saved playback stored by xUtils in tb_play_history: cid, name and pic, plus position and
 * playTime.
 */
package com.nornezo.kunshan.model;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A row of the play history.
 */
@Table(name = "tb_play_history")
public class PlayHistoryDO implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String cid;
	public String name;
	public String pic;
	public long position;
	public long playTime;
}
