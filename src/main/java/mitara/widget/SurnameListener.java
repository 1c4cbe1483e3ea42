package mitara.widget;

import java.util.List;

/**
 * Supplies the surnames the index bar's grid shows, and hears the one picked.
 */
public interface SurnameListener {
    List getSurnames();

    void onSurnameSelected(String surname);
}
