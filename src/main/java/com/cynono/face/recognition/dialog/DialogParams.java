/*
 * Plain holder for a CommonDialog's title, message, button labels, help visibility, button layout
 * and click listeners, plus the enum and the three one-method listener interfaces they use. The
 * dialog writes into it through its own setters and reads it back each time it is shown.
 */
package com.cynono.face.recognition.dialog;

public class DialogParams {

    private String title;

    /**
     * Defaults to hidden, so the help link appears only after a caller turns it on.
     */
    private boolean helpVisible = false;

    private String message;

    private String confirmContent;

    /**
     * Defaults to BOTH; setting null makes the dialog leave button visibility untouched.
     */
    private ButtonType buttonType = ButtonType.BOTH;

    private String cancelContent;

    private IConfirmClickListener confirmClickListener;

    private ICancelClickListener cancelClickListener;

    private IHelpClickListener helpClickListener;

    public ButtonType getButtonType() {
        return buttonType;
    }

    public ICancelClickListener getCancelClickListener() {
        return cancelClickListener;
    }

    public String getCancelContent() {
        return cancelContent;
    }

    public IConfirmClickListener getConfirmClickListener() {
        return confirmClickListener;
    }

    public String getConfirmContent() {
        return confirmContent;
    }

    public IHelpClickListener getHelpClickListener() {
        return helpClickListener;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHelpVisible() {
        return helpVisible;
    }

    public void setButtonType(ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public void setCancelClickListener(ICancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setCancelContent(String cancelContent) {
        this.cancelContent = cancelContent;
    }

    public void setConfirmClickListener(IConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public void setConfirmContent(String confirmContent) {
        this.confirmContent = confirmContent;
    }

    public void setHelpClickListener(IHelpClickListener helpClickListener) {
        this.helpClickListener = helpClickListener;
    }

    public void setHelpVisible(boolean helpVisible) {
        this.helpVisible = helpVisible;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Chooses which of confirm and cancel are visible: ONLY_CONFIRM hides cancel, ONLY_CANCEL
     * hides confirm.
     */
    public enum ButtonType {
        ONLY_CONFIRM, ONLY_CANCEL, BOTH
    }

    /**
     * Each listener receives the clicked dialog so the handler can dismiss it; the dialog never
     * dismisses itself on a click.
     */
    public interface IConfirmClickListener {
        void onClickListener(CommonDialog dialog);
    }

    public interface ICancelClickListener {
        void onClickListener(CommonDialog dialog);
    }

    public interface IHelpClickListener {
        void onClickListener(CommonDialog dialog);
    }
}
