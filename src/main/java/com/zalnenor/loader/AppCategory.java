package com.zalnenor.loader;

/**
 * Non-game codes end in "01". Game subtypes share the "1023" prefix, numbered 01 to 18. The two
 * catch-all codes use the "1050" prefix.
 */
public interface AppCategory {
    String CATEGORY_HEALTHY_AND_BODY_BUILDING = "100201"; //健康健美
    String CATEGORY_PHOTO_AND_VIDEO = "100301"; //照片与视频
    String CATEGORY_LIFE_AND_FASHION = "100501"; //生活时尚
    String CATEGORY_BUSINESS = "100401"; //商业
    String CATEGORY_BOOKS = "100101"; //图书
    String CATEGORY_SOCIALITY = "101201"; //社交
    String CATEGORY_REFERENCE = "100901"; //参考
    String CATEGORY_COMMODITY_GUIDE = "100701"; //商品指南
    String CATEGORY_MUSIC = "101101"; //音乐
    String CATEGORY_SPORTS = "101501"; //运动
    String CATEGORY_EDUCATION = "101001"; //教育
    String CATEGORY_TRAFFIC_AND_NAVIGATION = "101401"; //交通运输
    String CATEGORY_MEDICINE = "100801"; //医疗
    String CATEGORY_NEWS = "101701"; //新闻
    String CATEGORY_ENTERTAINMENT = "101301"; //娱乐
    String CATEGORY_WEATHER = "102101"; //天气
    String CATEGORY_EFFICIENCY = "100601"; //效率
    String CATEGORY_NEWSPAPERS_AND_MAGAZINES = "102201"; //报刊杂志
    String CATEGORY_FINANCE = "101601"; //财经
    String CATEGORY_TOURISM = "101801"; //旅游
    String CATEGORY_FOOD_AND_DRINK = "101901"; //美食佳饮
    String CATEGORY_TOOLS = "102001"; //工具
    String CATEGORY_ACTION_GAMES = "102301"; //动作游戏
    String CATEGORY_ADVENTURE_GAMES = "102302"; //冒险游戏
    String CATEGORY_ARCADE_GAMES = "102303"; //街机游戏
    String CATEGORY_DESKTOP_GAMES = "102304"; //棋牌游戏
    String CATEGORY_POKER_GAMES = "102305"; //益智游戏
    String CATEGORY_PLAYGROUND_GAMES = "102306"; //场地游戏
    String CATEGORY_DICE_GAMES = "102307"; //桌面游戏
    String CATEGORY_EDUCATIONAL_GAMES = "102308"; //教育游戏
    String CATEGORY_HOME_GAMES = "102309"; //家庭子女游戏
    String CATEGORY_MUSIC_GAMES = "102310"; //音乐游戏
    String CATEGORY_INTELLIGENCE_GAMES = "102311"; //脑力游戏
    String CATEGORY_RACING_GAMES = "102312"; //竞赛游戏
    String CATEGORY_RPG = "102313"; //角色扮演
    String CATEGORY_ANALOG_GAMES = "102314"; //模拟游戏
    String CATEGORY_SPORTS_GAMES = "102315"; //体育游戏
    String CATEGORY_STRATEGY_GAMES = "102316"; //策略游戏
    String CATEGORY_SMALL_GAMES = "102317"; //迷你游戏
    String CATEGORY_WORD_GAMES = "102318"; //文字游戏
    String CATEGORY_OTHER_GAMES = "105002"; //其他游戏
    String CATEGORY_OTHER_APP = "105001"; //其他应用
}
