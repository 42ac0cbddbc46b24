/*
 * Keeps one text in a default form and in six language variants, and returns the variant for the
 * device's current locale. getText reads the default Locale's language code on every call and maps
 * it to a field. For Russian, German, Polish, Hungarian and French, a null or empty variant falls
 * back to defaultText, and any other language gets defaultText.
 */
package sk.normetro.staremesto.data.model;

import java.util.Locale;

public class MultiLanguageText {

    private Long id;
    /**
     * Fallback for languages with no variant and for variants that are null or empty.
     */
    private String defaultText;
    private String slovakText;
    private String germanyText;
    private String polandText;
    private String russianText;
    private String hungaryText;
    private String frenchText;

    public MultiLanguageText() { }

    public MultiLanguageText(Long id) {
        this.id = id;
    }

    public MultiLanguageText(
        Long id,
        String defaultText,
        String slovakText,
        String germanyText,
        String polandText,
        String russianText,
        String hungaryText,
        String frenchText
    ) {
        this.id = id;
        this.defaultText = defaultText;
        this.slovakText = slovakText;
        this.germanyText = germanyText;
        this.polandText = polandText;
        this.russianText = russianText;
        this.hungaryText = hungaryText;
        this.frenchText = frenchText;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getSlovakText() {
        return slovakText;
    }

    public void setSlovakText(String slovakText) {
        this.slovakText = slovakText;
    }

    public String getGermanyText() {
        return germanyText;
    }

    public void setGermanyText(String germanyText) {
        this.germanyText = germanyText;
    }

    public String getPolandText() {
        return polandText;
    }

    public void setPolandText(String polandText) {
        this.polandText = polandText;
    }

    public String getRussianText() {
        return russianText;
    }

    public void setRussianText(String russianText) {
        this.russianText = russianText;
    }

    public String getHungaryText() {
        return hungaryText;
    }

    public void setHungaryText(String hungaryText) {
        this.hungaryText = hungaryText;
    }

    public String getFrenchText() {
        return frenchText;
    }

    public void setFrenchText(String frenchText) {
        this.frenchText = frenchText;
    }

    public String getText() {
        // Read on every call, so a locale change takes effect without rebuilding the object.
        // Example: a de_AT locale yields de and returns germanyText, or defaultText if that is
        // empty.
        String language = Locale.getDefault().getLanguage();
        if (language.equalsIgnoreCase("sk") || language.equalsIgnoreCase("cs")) {
            // Slovak and Czech share slovakText, returned as stored with no fallback, so a null or
            // empty value comes back unchanged.
            return slovakText;
        } else if (language.equalsIgnoreCase("ru")) {
            // Only an exactly empty string counts as missing; a string of spaces is returned as
            // the text.
            return (russianText == null || russianText.equalsIgnoreCase("")) ? defaultText : russianText;
        } else if (language.equalsIgnoreCase("de")) {
            return (germanyText == null || germanyText.equalsIgnoreCase("")) ? defaultText : germanyText;
        } else if (language.equalsIgnoreCase("pl")) {
            return (polandText == null || polandText.equalsIgnoreCase("")) ? defaultText : polandText;
        } else if (language.equalsIgnoreCase("hu")) {
            return (hungaryText == null || hungaryText.equalsIgnoreCase("")) ? defaultText : hungaryText;
        } else if (language.equalsIgnoreCase("fr")) {
            return (frenchText == null || frenchText.equalsIgnoreCase("")) ? defaultText : frenchText;
        } else {
            // Covers English and every other language code not matched above.
            return defaultText;
        }
    }

}
