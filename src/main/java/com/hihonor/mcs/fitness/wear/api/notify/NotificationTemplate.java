package com.hihonor.mcs.fitness.wear.api.notify;

/**
 * Notification layouts; the position of each gives the number of buttons it shows, whose texts
 * are keyed 51, 52 and 53.
 */
public enum NotificationTemplate {
    /**
     * Buttons are keyed from 51 up to the template id. For example, 52 shows keys 51 and 52.
     */
    NOTIFICATION_TEMPLATE_NO_BUTTON(50),
    NOTIFICATION_TEMPLATE_ONE_BUTTON(51),
    NOTIFICATION_TEMPLATE_TWO_BUTTONS(52),
    NOTIFICATION_TEMPLATE_THREE_BUTTONS(53);

    private final int templateId;

    NotificationTemplate(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    /**
     * The template with that id, or null.
     */
    public static NotificationTemplate getTemplateForTemplateId(int templateId) {
        // Returns null for any id outside 50 to 53, so callers must check for null.
        for (NotificationTemplate template : values()) {
            if (template.templateId == templateId) {
                return template;
            }
        }
        return null;
    }
}
