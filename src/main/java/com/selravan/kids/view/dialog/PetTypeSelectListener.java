/*
 * Callback that receives the pet type chosen in PetTypeSelectDialog.
 */
package com.selravan.kids.view.dialog;

public interface PetTypeSelectListener {

    public void onPetTypeSelected(int petType);

}
