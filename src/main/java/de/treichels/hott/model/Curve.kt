/*
 * A mixer curve's points and type; a layout creates the points before reading them.
 */
package de.treichels.hott.model

import de.treichels.hott.model.enums.CurveType

class Curve(var point: List<CurvePoint>? = null, val type: CurveType? = null)
