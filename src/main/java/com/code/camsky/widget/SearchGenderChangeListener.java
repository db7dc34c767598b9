package com.code.camsky.widget;

/** The match gender filter: a free choice is ensured at once, a paid one goes to buying. */
public interface SearchGenderChangeListener {
    void onEnsure(int position);

    void onBuy(String price);
}
