/*
 * Plain data holder for the cash plan page, made of scale and version bounds, banner, activity and
 * reward lists, and a notice string, all public fields with no validation. The static factories
 * build fixed sample content in memory with no I/O, and each call returns new lists that callers
 * may modify.
 */
package com.tormelin.cashplan.model;

import java.util.ArrayList;
import java.util.List;

public class CashPlanData {
	public float activeScale;
	public float minVersion;
	public float maxVersion;

	public List<BannerItem> banners;
	public List<ActivityItem> activities;
	public String notice;
	public List<RewardItem> rewards;

	public static class BannerItem {
		public String imageUrl;
		public String title;
		public String subtitle;
	}

	public static class ActivityItem {
		public String title;
		public String description;
		public String imageUrl;
		public float rate;
	}

	/**
	 * One leaderboard entry; rank is a zero-based index in the sample factories.
	 */
	public static class RewardItem {
		public int rank;
		public float score;
		public String name;
		public String avatarUrl;

	}

	/**
	 * Builds four identical banners whose titles differ only by the appended index, four
	 * activities with rates 0.3, 0.5, 2 and 1, an empty notice, and four rewards.
	 */
	public static CashPlanData createDemoData() {
		CashPlanData data = new CashPlanData();
		data.activeScale = 5;
		data.minVersion = 1;
		data.maxVersion = 21;

		data.banners = new ArrayList<BannerItem>();
		for (int i = 0; i < 4; i++) {
			BannerItem item = new BannerItem();
			item.imageUrl = "http://m.readerapp.example/Images/Active/Icon/Stytle1/Style-left-icon-big.jpg";
			item.title = "xx充值" + i;
			item.subtitle = "";
			data.banners.add(item);
		}

		data.activities = new ArrayList<ActivityItem>();
		ActivityItem item = new ActivityItem();
		item.imageUrl = "http://m.readerapp.example/Images/Active/Icon/Stytle4/Style-left-icon-big.jpg";
		item.title = "关注微信";
		item.description = "关注微信公众号绑定账号";
		item.rate = 0.3f;
		data.activities.add(item);

		item = new ActivityItem();
		item.imageUrl = "http://m.readerapp.example/Images/Active/Icon/Stytle2/Style-left-icon-big.jpg";
		item.title = "转发有礼";
		item.description = "超高收益，一键入手";
		item.rate = 0.5f;
		data.activities.add(item);

		item = new ActivityItem();
		item.imageUrl = "http://m.readerapp.example/Images/Active/Icon/Stytle1/Style-left-icon-big.jpg";
		item.title = "邀请有礼";
		item.description = "邀请好友获取高收益";
		item.rate = 2;
		data.activities.add(item);

		item = new ActivityItem();
		item.imageUrl = "http://m.readerapp.example/Images/Active/Icon/Stytle3/Style-left-icon-big.jpg";
		item.title = "手机绑定";
		item.description = "手机绑定账号更安全";
		item.rate = 1;
		data.activities.add(item);

		data.notice = "";

		data.rewards = new ArrayList<RewardItem>();
		// Scores count down as rank rises, from 3 at rank 0 to 0 at rank 3, which keeps the list
		// sorted by descending score.
		for(int i = 0; i < 4; i++) {
			RewardItem rewardItem = new RewardItem();
			rewardItem.rank = i;
			rewardItem.avatarUrl = "http://img.readercdn.example/7/1403747.jpg?1455697293";
			rewardItem.name = "王小二" + i;
			rewardItem.score = 3 - i;
			data.rewards.add(rewardItem);
		}

		return data;
	}

	/**
	 * Ten-entry sample with scores from 10 down to 1 for ranks 0 to 9.
	 */
	public static List<RewardItem> createDemoRewards() {
		List<RewardItem> data = new ArrayList<RewardItem>();
		for(int i = 0; i < 10; i++) {
			RewardItem rewardItem = new RewardItem();
			rewardItem.rank = i;
			rewardItem.avatarUrl = "http://img.readercdn.example/7/1403747.jpg?1455697293";
			rewardItem.name = "王小二（周）" + i;
			rewardItem.score = 10 - i;
			data.add(rewardItem);
		}
		return data;
	}

	/**
	 * Hundred-entry sample with scores from 100 down to 1 for ranks 0 to 99; its names use a
	 * different prefix than the ten-entry list.
	 */
	public static List<RewardItem> createDemoRanking() {
		List<RewardItem> data = new ArrayList<RewardItem>();
		for(int i = 0; i < 100; i++) {
			RewardItem rewardItem = new RewardItem();
			rewardItem.rank = i;
			rewardItem.avatarUrl = "http://img.readercdn.example/7/1403747.jpg?1455697293";
			rewardItem.name = "王小二（总）" + i;
			rewardItem.score = 100 - i;
			data.add(rewardItem);
		}
		return data;
	}
}
