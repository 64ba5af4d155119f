// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.screen.choiceset;

import java.util.List;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): a list the head unit
 * shows for the user to pick one row from, by touch or by voice.
 */
public class ChoiceSet {
    private final String title;
    private final ChoiceSetLayout layout;
    private final Integer timeout;
    private final String initialPrompt;
    private final String timeoutPrompt;
    private final String helpPrompt;
    private final List<String> helpList;
    private final Object keyboardProperties;
    private final List<ChoiceCell> choices;
    private final ChoiceSetSelectionListener customListener;

    public ChoiceSet(String title, List<ChoiceCell> choices, ChoiceSetSelectionListener listener) {
        this(title, ChoiceSetLayout.CHOICE_SET_LAYOUT_LIST, null, null, null, null, null, null,
                choices, listener);
    }

    public ChoiceSet(String title, ChoiceSetLayout layout, Integer timeout, String initialPrompt,
                     String timeoutPrompt, String helpPrompt, List<String> helpList,
                     Object keyboardProperties, List<ChoiceCell> choices,
                     ChoiceSetSelectionListener listener) {
        this.title = title;
        this.layout = layout;
        this.timeout = timeout;
        this.initialPrompt = initialPrompt;
        this.timeoutPrompt = timeoutPrompt;
        this.helpPrompt = helpPrompt;
        this.helpList = helpList;
        this.keyboardProperties = keyboardProperties;
        this.choices = choices;
        this.customListener = listener;
    }

    public String getTitle() {
        return title;
    }

    public ChoiceSetLayout getLayout() {
        return layout;
    }

    /** Seconds the head unit waits for an answer; null for its default. */
    public Integer getTimeout() {
        return timeout;
    }

    public String getInitialPrompt() {
        return initialPrompt;
    }

    public String getTimeoutPrompt() {
        return timeoutPrompt;
    }

    public String getHelpPrompt() {
        return helpPrompt;
    }

    public List<String> getHelpList() {
        return helpList;
    }

    public Object getKeyboardProperties() {
        return keyboardProperties;
    }

    public List<ChoiceCell> getChoices() {
        return choices;
    }

    public ChoiceSetSelectionListener getCustomListener() {
        return customListener;
    }
}
