package play.com.ibibo.rummy.dragdrop;

import play.com.ibibo.rummy.CardView;

/**
 * Typed drag callbacks; pickedFromDeck's init is true only at drag start.
 */
public interface OnDropListener {
    void pickedFromDeck(CardView dop, CardView src, boolean init);

    void setViewOnWrongDrop(CardView src);

    void dropOnOpenDeck(CardView dop);

    void reArranageCards(CardView dop, CardView src);

    void dragStartedSelfCard(CardView dop);

    void moveCard(CardView dop, CardView src);

    void droppedOnDeclaredDeck(CardView dop);

}
