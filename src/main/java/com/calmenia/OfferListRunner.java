package com.calmenia;

/**
 * Refresh of the offer page (child 6 of the main flipper, shown by showOfferList): the first run
 * marks the offers as showing; later runs while they show move the carousel to the next offer.
 * On any other page it does nothing.
 */
final class OfferListRunner implements Runnable {

	private InAppService service;

	OfferListRunner(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.mainFlipper.getDisplayedChild() != 6) {
			return;
		}
		// On page 6 the first run only sets the flag; the carousel moves from the second run on.
		if (service.isOfferShowing()) {
			service.getDialogManager().advance();
		} else {
			service.setOfferShowing(true);
		}
	}
}
