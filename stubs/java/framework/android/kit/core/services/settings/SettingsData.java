// Stand-in for the kit core's settings data (framework.android.kit.core, not served by any
// registry): the settings a crash report is written with.
package framework.android.kit.core.services.settings;

public class SettingsData {

    public final PromptSettings promptData;

    public SettingsData(PromptSettings promptData) {
        this.promptData = promptData;
    }
}
