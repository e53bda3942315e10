package com.lantalio.framework.suggestion;

/**
 * One suggestion row: the text shown and the object it stands for.
 */
public class SuggestListItem<T> {

    /**
     * Text shown; may hold &lt;font&gt; HTML.
     */
    public String describe;

    /**
     * Which field of the object matched.
     */
    public String extra;

    /**
     * The matched object; null for a placeholder row.
     */
    public T targetField;

    /**
     * For filling the fields one by one. Neither constructor sets extra.
     */
    public SuggestListItem() {
    }

    public SuggestListItem(String describe, T targetField) {
        this.describe = describe;
        this.targetField = targetField;
    }
}
