// Stand-in for the kit core's crash-report prompt settings (framework.android.kit.core, not served
// by any registry): the texts of the "send crash report?" dialog and which buttons it shows.
package framework.android.kit.core.services.settings;

public class PromptSettings {

    public final String title;
    public final String message;
    public final String sendButtonTitle;
    public final boolean showNegativeButton;
    public final String negativeButtonTitle;
    public final boolean showPositiveButton;
    public final String positiveButtonTitle;

    public PromptSettings(String title, String message, String sendButtonTitle,
                          boolean showNegativeButton, String negativeButtonTitle,
                          boolean showPositiveButton, String positiveButtonTitle) {
        this.title = title;
        this.message = message;
        this.sendButtonTitle = sendButtonTitle;
        this.showNegativeButton = showNegativeButton;
        this.negativeButtonTitle = negativeButtonTitle;
        this.showPositiveButton = showPositiveButton;
        this.positiveButtonTitle = positiveButtonTitle;
    }
}
