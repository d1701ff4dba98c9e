/*
 * Maps an image id from one of the three ranges to its drawable resource.
 */
package fr.jalrevan.pxnav;

class PXNavParamImg {

	final PXNavParam owner;

	int id;

	int res;

	public PXNavParamImg(PXNavParam owner, int id, int res) {

		this.owner = owner;

		this.id = id;

		this.res = res;

	}

};
