package app.page.ui;

/**
 * Callbacks of a book edit bar; setSelectAllChecked takes a boxed Boolean, which may be null.
 */
public interface BookEditBar {

    void setAnyChecked(boolean anyChecked);

    void setSelectAllChecked(Boolean selected);

    void setBarVisibility(int visibility);

    void setSelectAllText(String msg);
}
