/*
 * Callbacks DragDropHandler calls in typed mode for drag start, each move and the drop outcome;
 * pickedFromDeck's init is true at touch-down and false at drop.
 */
package play.com.ibibo.rummy.dragdrop;

import play.com.ibibo.rummy.CardView;

public interface OnDropListener {
    void pickedFromDeck(CardView sourceCard, CardView targetCard, boolean init);

    void setViewOnWrongDrop(CardView sourceCard);

    void dropOnOpenDeck(CardView sourceCard);

    void reArranageCards(CardView sourceCard, CardView targetCard);

    void dragStartedSelfCard(CardView sourceCard);

    void moveCard(CardView sourceCard, CardView targetCard);

    void droppedOnDeclaredDeck(CardView sourceCard);

}
