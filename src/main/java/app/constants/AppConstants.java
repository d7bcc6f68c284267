/*
 * Groups the constants that name the notification channel, identify the persistent notification
 * and tag the actions of its click intents.
 */
package app.constants;

public class AppConstants {
    // 创建消息通道的key
    public interface ChannelKeys {
        String DEFAULT = "notification_channel_default";
    }

    // 通知相关
    public interface NotifyIds {
        int NOTIFICATION_ID = 16777216;
    }

    // 行为key
    public interface ActionKeys {
        String HOT_WORD = "notification_hot_word";
        String EDIT_MODE = "notification_edit_mode";
        String ROUTE_TYPE_DETAIL = "route_type_detail";
    }
}
