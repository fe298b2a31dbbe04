/*
 * Pairs one function's dual rate with its expo; either may be null.
 */
package de.treichels.hott.model

class DualRateExpo(val dualRate: DualRate?, val expo: Expo?)
