package com.example.ui.theme

import androidx.compose.material3.Typography

// The Material 3 type scale that MyApplicationTheme applies.
val Typography = Typography()
