/*
 * Lifecycle ViewModel holding a chosen cinema and an integer position so both outlive
 * configuration changes; the fields are public and also have getters and setters.
 */
package tv.daldatro.mobile.b.viewmodel;

import android.arch.lifecycle.ViewModel;

import tv.daldatro.mobile.b.rest.models.resources.Cinema;

public class CinemaViewModel extends ViewModel {
    public Cinema theater;
    public int pos;

    public Cinema getTheater() {
        return theater;
    }

    public void setTheater(Cinema theater) {
        this.theater = theater;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
