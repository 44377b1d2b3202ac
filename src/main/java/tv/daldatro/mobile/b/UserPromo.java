package tv.daldatro.mobile.b;

import android.os.Bundle;

public class UserPromo extends LoggedUserAvtivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, true);
        // Reuses the user home layout, which supplies the fragment container.
        setContentView(R.layout.activity_user_home);
        getSupportFragmentManager().beginTransaction().add(R.id.conteiner, new UserPromo$UserPromoFragment()).commit();

    }
}
