/*
 * Gender labels as fixed strings with exact capitalisation.
 */
package chat.random.strangers.util.constant;

public class GenderType {

    public static final String MALE = "Male";
    public static final String FEMALE = "Female";
    public static final String TRANSGENDER = "Transgender";
}
