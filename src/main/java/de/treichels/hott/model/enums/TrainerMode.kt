/*
 * A channel's role in trainer operation: Pupil or Trainer.
 */
package de.treichels.hott.model.enums

enum class TrainerMode {
    Pupil, Trainer
}
