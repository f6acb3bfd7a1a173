/*
 * Pairs a multi-profile flag with an owner in one mutable value.
 */
package cool.mixi.dica.profile

/**
 * Data-class equality and hashCode follow the current var values, so they shift on mutation.
 */
data class Profile(var multi_profiles: Boolean, var friendica_owner: Owner)
