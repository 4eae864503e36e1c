/*
 * Member level name with its discount, both kept as strings.
 */
package app.ym.com.network.model

class LevelModel(
    val levelname:String,
    val discount:String
)
