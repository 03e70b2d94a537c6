/*
 * Chainable description of a watch notification: every setter and addButtonContent returns this,
 * and the template id starts at the no-button template's id, 50. Button texts sit in a map keyed
 * by button type. The JSONField annotation on getAction keeps the action out of fastjson
 * serialization, so serializing sends only the other properties.
 */
package com.hihonor.mcs.fitness.wear.api.notify;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

/**
 * A notification shown on a watch. Only its content goes to the watch; the action stays here and
 * hears the watch's answers.
 */
public class Notification {
    private String packageName;
    private String title;
    private String text;
    /**
     * Nothing checks that a template id set later matches a NotificationTemplate or the number of
     * button texts added.
     */
    private int templateId = NotificationTemplate.NOTIFICATION_TEMPLATE_NO_BUTTON.getTemplateId();
    /**
     * Starts empty and is handed out directly by getButtonContents, so changes made through the
     * getter alter this notification.
     */
    private HashMap<Integer, String> buttonContents = new HashMap<>();
    private Action action;

    public String getPackageName() {
        return packageName;
    }

    public Notification setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Notification setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getText() {
        return text;
    }

    public Notification setText(String text) {
        this.text = text;
        return this;
    }

    public int getTemplateId() {
        return templateId;
    }

    public Notification setTemplateId(int templateId) {
        this.templateId = templateId;
        return this;
    }

    public HashMap<Integer, String> getButtonContents() {
        return buttonContents;
    }

    /**
     * @param buttonType 51, 52 or 53
     */
    public Notification addButtonContent(int buttonType, String content) {
        // Adding the same button type twice keeps only the last text.
        buttonContents.put(buttonType, content);
        return this;
    }

    @JSONField(serialize = false)
    public Action getAction() {
        return action;
    }

    public Notification setAction(Action action) {
        this.action = action;
        return this;
    }
}
