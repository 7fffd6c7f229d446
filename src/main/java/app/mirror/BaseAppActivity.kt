package app.mirror

import androidx.appcompat.app.AppCompatActivity

/** The app's base activity: BaseCastActivity and the collectors that follow its lifecycle build on it. */
abstract class BaseAppActivity : AppCompatActivity()
