package app.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives a field another name,
 * such as {@code @FieldAlias("ts") private Long timestamp;}
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldAlias {

    /**
     * Retained at runtime so the alias can be read through reflection.
     */
    public String value();

}
