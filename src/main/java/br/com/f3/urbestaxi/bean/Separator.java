/*
 * Wraps a single string label, set at construction or later.
 */
package br.com.f3.urbestaxi.bean;

public class Separator {

    public String separator;

    public Separator() {
    }

    public Separator(String separator) {
        this.separator = separator;
    }
}
