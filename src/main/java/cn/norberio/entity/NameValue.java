package cn.norberio.entity;

/**
 * A named value, such as a theme colour and its string.
 */
public class NameValue {
    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
