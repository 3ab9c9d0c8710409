/*
 * Renders the user's support desk as two views in one composable, a ticket list and a chat thread
 * for one ticket, switched by a local integer state with a fade. Tickets come from the view
 * model's flow and are filtered to the profile's phone number. Choosing a ticket stores its id.
 * That id drives a message collection and a one-time seen mark, and it also selects the ticket
 * whose thread is drawn. A dialog gathers category, subject and explanation for a new ticket, and
 * the chat input sends replies through the view model under the sender name "User", which is also
 * the name the thread uses to align the user's own bubbles.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.data.model.SupportMessage
import com.example.ui.viewmodel.BullionViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Luxury colors
private val SlateDark = Color(0xFF1D2939)
private val LuxuryGold = Color(0xFFD4AF37)
private val GoldAccent = Color(0xFFB8860B)
private val SilkWhite = Color(0xFFF9FAFB)
private val BorderGray = Color(0xFFE4E7EC)
private val SoftGray = Color(0xFF98A2B3)
private val PureWhite = Color(0xFFFFFFFF)
/**
 * Status colors: ActiveGreen fills the "OPEN" badge in the list and the chat header badge, while
 * TicketOrange fills the badge for every status other than "OPEN" or "CLOSED".
 */
private val ActiveGreen = Color(0xFF12B76A)
private val TicketOrange = Color(0xFFF79009)

/**
 * Rebuilds whenever the ticket flow, the profile or any local state changes. All navigation state
 * is held in remember, so it lasts only while this composable stays in composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SupportDeskScreen(
    viewModel: BullionViewModel,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // The initial empty list means the first frame shows the empty-state view until the flow
    // emits.
    val supportTickets by viewModel.allSupportTickets.collectAsState(initial = emptyList())
    // No initial value is passed here, so userProfile is taken to be a StateFlow whose current
    // value may be null.
    val profile by viewModel.userProfile.collectAsState()

    // Only tickets filed from the current user's phone number
    val myPhone = profile?.phoneNumber ?: ""
    // Recomputed only when the ticket list or the phone changes. With a null profile, myPhone is
    // "", so only tickets whose userPhone is also "" are kept.
    val userTickets = remember(supportTickets, myPhone) {
        supportTickets.filter { it.userPhone == myPhone }
    }

    var showNewTicketDialog by remember { mutableStateOf(false) }
    // Only 0 and 1 are used. The top bar title, the back action, the add action and the
    // AnimatedContent branches all read this value.
    var activeScreenState by remember { mutableStateOf(0) } // 0 = List, 1 = Chat Thread
    // An empty string means no ticket is open. Both LaunchedEffects and the activeTicket lookup
    // test for it.
    var activeTicketId by remember { mutableStateOf("") }

    // Looked up in the filtered list, so the result is null both while no id is set and when the
    // id is not among this user's tickets. In either case the chat branch shows its placeholder.
    val activeTicket = remember(userTickets, activeTicketId) {
        userTickets.find { it.ticketId == activeTicketId }
    }
    // A snapshot list rather than a collected flow, so the LazyColumn in the chat view recomposes
    // as the effect below clears and refills it.
    val messages = remember { mutableStateListOf<SupportMessage>() }

    // Keyed on the id and on userTickets, so a change to either cancels the running collect and
    // starts a new one. Opening ticket A and then ticket B stops A's flow, and each emission from
    // B replaces the whole list.
    LaunchedEffect(activeTicketId, userTickets) {
        if (activeTicketId.isNotEmpty()) {
            viewModel.getSupportMessagesForTicket(activeTicketId).collect {
                // Clearing before addAll makes each emission a full snapshot of the thread, not an
                // append, so repeated emissions never duplicate messages.
                messages.clear()
                messages.addAll(it)
            }
        }
    }

    // Keyed on the id alone, so messages are marked seen once when a ticket is opened. Later
    // emissions for the same ticket do not trigger it again.
    LaunchedEffect(activeTicketId) {
        if (activeTicketId.isNotEmpty()) {
            viewModel.markSupportMessagesAsSeen(activeTicketId)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = if (activeScreenState == 0) "Support & Compliance Center™" else "Ticket Chat Terminal",
                        color = SlateDark,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    IconButton(onClick = {
                        if (activeScreenState == 1) {
                            // Clearing the id together with the state change makes activeTicket
                            // null, and it restarts the collection effect with an empty id, which
                            // then collects nothing.
                            activeScreenState = 0
                            activeTicketId = ""
                        } else {
                            // onBack is called only from the list view. In the chat view the
                            // button goes back to the list.
                            onBack()
                        }
                    }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = SlateDark)
                    }
                },
                actions = {
                    if (activeScreenState == 0) {
                        // The add action exists only in the list view. The empty-state button also
                        // opens the same dialog.
                        IconButton(onClick = { showNewTicketDialog = true }) {
                            Icon(Icons.Default.Add, contentDescription = "New Ticket", tint = SlateDark)
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = SilkWhite)
            )
        },
        containerColor = SilkWhite
    ) { padding ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .background(SilkWhite)) {

            // weight(1f) lets the animated area take all the height the Column has left. The
            // lambda reads targetScreen, not activeScreenState, so during the fade each outgoing
            // view still draws with its own state value.
            AnimatedContent(
                targetState = activeScreenState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "SupportScreenState"
            ) { targetScreen ->
                when (targetScreen) {
                    // List view: a fixed greeting card, a section label, and then either the empty
                    // state or the ticket cards.
                    0 -> {
                        // TICKETS LIST VIEW
                        Column(modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp)) {
                            
                            // PROACTIVE SUPPORT GREET CARD
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                colors = CardDefaults.cardColors(containerColor = SlateDark),
                                shape = RoundedCornerShape(16.dp)
                            ) {
                                Column(modifier = Modifier.padding(16.dp)) {
                                    Text("Secure Proactive Compliance Desk", color = LuxuryGold, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                                    Spacer(Modifier.height(4.dp))
                                    // Fixed text only. Nothing else in this card responds to taps.
                                    Text("Greetings. Let our Proactive Assistant resolve banking block delays, vault release queues, or KYC status overrides. For instant bot resolution without ticket queuing, click below:", color = SoftGray, fontSize = 11.sp)
                                }
                            }

                            Spacer(Modifier.height(16.dp))
                            Text("YOUR COMPLIANCE TICKETS", color = SoftGray, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
                            Spacer(Modifier.height(8.dp))

                            // Checks the filtered list, so a user whose tickets are all filed
                            // under another phone number also sees this empty state.
                            if (userTickets.isEmpty()) {
                                Box(modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f), contentAlignment = Alignment.Center) {
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        Icon(Icons.Default.Person, contentDescription = "Safe Desk", modifier = Modifier.size(48.dp), tint = SoftGray)
                                        Spacer(Modifier.height(10.dp))
                                        Text("No active tickets found.", color = SoftGray, fontSize = 14.sp)
                                        Spacer(Modifier.height(12.dp))
                                        Button(
                                            onClick = { showNewTicketDialog = true },
                                            shape = RoundedCornerShape(8.dp),
                                            colors = ButtonDefaults.buttonColors(containerColor = SlateDark)
                                        ) {
                                            Text("Open New Ticket", color = PureWhite, fontSize = 12.sp)
                                        }
                                    }
                                }
                            } else {
                                LazyColumn(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .weight(1f),
                                    verticalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // Each card shows the ticket's subject, a status badge and its
                                    // category. Tapping anywhere on the card opens that ticket's
                                    // thread.
                                    items(userTickets) { ticket ->
                                        Card(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clickable {
                                                    // The id is set before the state flips so that the
                                                    // chat view can find activeTicket in the same
                                                    // recomposition.
                                                    activeTicketId = ticket.ticketId
                                                    activeScreenState = 1
                                                },
                                            colors = CardDefaults.cardColors(containerColor = PureWhite),
                                            shape = RoundedCornerShape(12.dp),
                                            border = BorderStroke(1.dp, BorderGray),
                                            elevation = CardDefaults.cardElevation(2.dp)
                                        ) {
                                            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                                Column(modifier = Modifier.weight(1f)) {
                                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                                        Text(ticket.subject, color = SlateDark, fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                                                        // The badge color is chosen by exact, case-sensitive
                                                        // string match. "OPEN" gives green, "CLOSED" gives
                                                        // gray, and any other value, such as "open" or
                                                        // "PENDING", gives orange.
                                                        Box(
                                                            modifier = Modifier
                                                                .background(
                                                                    when (ticket.status) {
                                                                        "OPEN" -> ActiveGreen
                                                                        "CLOSED" -> SoftGray
                                                                        else -> TicketOrange
                                                                    },
                                                                    RoundedCornerShape(4.dp)
                                                                )
                                                                .padding(horizontal = 6.dp, vertical = 2.dp),
                                                            contentAlignment = Alignment.TopStart
                                                        ) {
                                                            // The status text is shown as stored, so the badge
                                                            // label and the color match above always come from
                                                            // the same field.
                                                            Text(ticket.status, color = PureWhite, fontSize = 8.sp, fontWeight = FontWeight.Bold)
                                                        }
                                                    }
                                                    Spacer(Modifier.height(2.dp))
                                                    Text("Category: ${ticket.category}", color = SoftGray, fontSize = 10.sp)
                                                }
                                                Spacer(Modifier.width(12.dp))
                                                Icon(Icons.Default.KeyboardArrowRight, contentDescription = null, tint = SoftGray)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Chat view. It falls back to a placeholder while activeTicket is null, for
                    // example during the fade back to the list after the id has been cleared.
                    1 -> {
                        // CHAT WINDOW VIEW
                        if (activeTicket == null) {
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                Text("Awaiting synchronous connection...")
                            }
                        } else {
                            // This draft lives inside the non-null branch, so it is dropped and
                            // starts empty again each time the branch leaves composition.
                            var newMessageInput by remember { mutableStateOf("") }

                            Column(modifier = Modifier
                                .fillMaxSize()
                                .background(SilkWhite)) {
                                
                                // Header
                                Box(modifier = Modifier
                                    .fillMaxWidth()
                                    .background(SlateDark)
                                    .padding(12.dp), contentAlignment = Alignment.TopStart) {
                                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                        Column {
                                            Text(activeTicket.subject, color = PureWhite, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                            // ifEmpty covers only an empty string. A ticket with
                                            // no assigned admin shows the fixed bot name in its
                                            // place.
                                            Text("Sovereign Desk Officer: ${activeTicket.adminAssigned.ifEmpty { "Compliance Safe-Bot" }}", color = LuxuryGold, fontSize = 10.sp)
                                        }
                                        Box(
                                            modifier = Modifier
                                                .background(ActiveGreen, RoundedCornerShape(12.dp))
                                                .padding(horizontal = 8.dp, vertical = 4.dp),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            // This badge is fixed text and is not read from
                                            // activeTicket.status.
                                            Text("ESTABLISHED", color = PureWhite, fontSize = 8.sp, fontWeight = FontWeight.Bold)
                                        }
                                    }
                                }

                                // Content
                                LazyColumn(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .weight(1f)
                                        .padding(12.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // The thread is drawn in list order as emitted by
                                    // getSupportMessagesForTicket, with no sorting here.
                                    items(messages) { message ->
                                        val isMe = message.senderName.equals("User", ignoreCase = true)
                                        // isMe compares senderName to "User" ignoring case, so
                                        // "user" and "USER" also count. The send button below uses
                                        // "User", which puts the user's own replies on the right.
                                        Column(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(vertical = 2.dp),
                                            horizontalAlignment = if (isMe) Alignment.End else Alignment.Start
                                        ) {
                                            // The square bottom corner points toward the sender's
                                            // side: bottomEnd for the user's bubbles and
                                            // bottomStart for everyone else's.
                                            Box(
                                                modifier = Modifier
                                                    .background(
                                                        if (isMe) SlateDark else PureWhite,
                                                        shape = RoundedCornerShape(
                                                            topStart = 12.dp,
                                                            topEnd = 12.dp,
                                                            bottomStart = if (isMe) 12.dp else 0.dp,
                                                            bottomEnd = if (isMe) 0.dp else 12.dp
                                                        )
                                                    )
                                                    .padding(10.dp)
                                            ) {
                                                Column {
                                                    // Null and empty are treated alike. Any non-empty
                                                    // attachmentUrl adds a fixed label line, and the URL
                                                    // itself is never displayed.
                                                    if (!message.attachmentUrl.isNullOrEmpty()) {
                                                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(bottom = 4.dp)) {
                                                            Text(" [Media Attachment Payload Uri]", color = if(isMe) PureWhite else SlateDark, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                                        }
                                                    }
                                                    Text(
                                                        text = message.text,
                                                        color = if (isMe) PureWhite else SlateDark,
                                                        fontSize = 12.sp,
                                                        lineHeight = 16.sp
                                                    )
                                                }
                                            }
                                            Spacer(Modifier.height(2.dp))
                                            // A new formatter is built for each row with the
                                            // device locale. A timestamp in epoch milliseconds
                                            // falling at 15:07 local time prints as "03:07 PM",
                                            // and no date part is shown.
                                            Text(
                                                text = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date(message.timestamp)),
                                                color = SoftGray,
                                                fontSize = 8.sp
                                            )
                                        }
                                    }
                                }

                                // Input keypad
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(PureWhite)
                                        .padding(8.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    OutlinedTextField(
                                        value = newMessageInput,
                                        onValueChange = { newMessageInput = it },
                                        modifier = Modifier
                                            .weight(1f)
                                            .testTag("ticket_chat_input"),
                                        placeholder = { Text("Write secure compliance reply text...", fontSize = 11.sp, color = SoftGray) },
                                        shape = RoundedCornerShape(20.dp),
                                        colors = OutlinedTextFieldDefaults.colors(
                                            focusedBorderColor = LuxuryGold,
                                            unfocusedBorderColor = BorderGray
                                        )
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    // The trim check rejects blank drafts such as "   ", but the
                                    // text is sent untrimmed, so "  hi " goes out with its spaces.
                                    IconButton(
                                        onClick = {
                                            if (newMessageInput.trim().isNotEmpty()) {
                                                val text = newMessageInput
                                                // The field is cleared before the call, so the draft
                                                // is gone whatever sendSupportMessage then does.
                                                newMessageInput = ""
                                                // Arguments in order: ticket id, text, message type
                                                // "TEXT", no attachment (null), and the sender name
                                                // "User", which the isMe test matches.
                                                viewModel.sendSupportMessage(activeTicket.ticketId, text, "TEXT", null, "User")
                                            }
                                        },
                                        modifier = Modifier
                                            .clip(CircleShape)
                                            .background(SlateDark)
                                    ) {
                                        Icon(Icons.Default.Send, contentDescription = "Send", tint = LuxuryGold)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // NEW TICKET POPUP BOX
            if (showNewTicketDialog) {
                // These remembers sit inside the if, so closing the dialog discards them. Each
                // opening starts with empty fields and "KYC Verification" selected.
                var subjectInp by remember { mutableStateOf("") }
                var explainInp by remember { mutableStateOf("") }
                var selectedCat by remember { mutableStateOf("KYC Verification") }

                // The first entry must equal the default in selectedCat, or no chip would show as
                // selected on open.
                val cats = listOf("KYC Verification", "Vault Release", "Transfer routing issue", "Account Security")

                // Dismissing by tapping outside or pressing system back only hides the dialog. The
                // typed text is lost with its state.
                Dialog(onDismissRequest = { showNewTicketDialog = false }) {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        colors = CardDefaults.cardColors(containerColor = SilkWhite),
                        shape = RoundedCornerShape(20.dp),
                        border = BorderStroke(1.dp, BorderGray)
                    ) {
                        Column(modifier = Modifier
                            .padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            Text("Open HelpDesk Ticket", color = SlateDark, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            Text("Your secure complaints thread will be established immediately.", color = SoftGray, fontSize = 11.sp)

                            Text("SECTOR CLASSIFICATION", color = SlateDark, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                                // take(2) gives the first row "KYC Verification" and "Vault
                                // Release", and drop(2) gives the second row the remaining two.
                                // Adding a category here places it in the second row.
                                cats.take(2).forEach { cat ->
                                    val isSelected = selectedCat == cat
                                    // Selection is single-choice by string equality. Tapping a
                                    // chip replaces selectedCat, and exactly one chip is dark at a
                                    // time.
                                    Box(
                                        modifier = Modifier
                                            .background(if (isSelected) SlateDark else BorderGray.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
                                            .clickable { selectedCat = cat }
                                            .padding(horizontal = 8.dp, vertical = 5.dp),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        Text(cat, color = if (isSelected) PureWhite else SlateDark, fontSize = 9.5.sp, fontWeight = FontWeight.Bold)
                                    }
                                }
                            }
                            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                                // Same chip layout as the row above, applied to the categories
                                // from the third onward.
                                cats.drop(2).forEach { cat ->
                                    val isSelected = selectedCat == cat
                                    Box(
                                        modifier = Modifier
                                            .background(if (isSelected) SlateDark else BorderGray.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
                                            .clickable { selectedCat = cat }
                                            .padding(horizontal = 8.dp, vertical = 5.dp),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        Text(cat, color = if (isSelected) PureWhite else SlateDark, fontSize = 9.5.sp, fontWeight = FontWeight.Bold)
                                    }
                                }
                            }

                            OutlinedTextField(
                                value = subjectInp,
                                onValueChange = { subjectInp = it },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .testTag("new_ticket_subject"),
                                label = { Text("Subject") },
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = LuxuryGold,
                                    unfocusedBorderColor = BorderGray
                                )
                            )

                            OutlinedTextField(
                                value = explainInp,
                                onValueChange = { explainInp = it },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(100.dp),
                                label = { Text("Explanation") },
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = LuxuryGold,
                                    unfocusedBorderColor = BorderGray
                                )
                            )

                            // Cancel only hides the dialog. Create validates first and hides it
                            // only after a successful call.
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                                TextButton(onClick = { showNewTicketDialog = false }) {
                                    Text("Cancel", color = SoftGray)
                                }
                                Spacer(Modifier.width(8.dp))
                                Button(
                                    onClick = {
                                        if (subjectInp.trim().isEmpty() || explainInp.trim().isEmpty()) {
                                            Toast.makeText(context, "Explanation and Subject required.", Toast.LENGTH_SHORT).show()
                                            // Returning from the Button label leaves the dialog
                                            // open with its inputs intact, so the user can correct
                                            // them.
                                            return@Button
                                        }
                                        viewModel.createNewSupportTicket(selectedCat, subjectInp, explainInp)
                                        showNewTicketDialog = false
                                        Toast.makeText(context, "HelpDesk Ticket Created!", Toast.LENGTH_SHORT).show()
                                    },
                                    shape = RoundedCornerShape(8.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = SlateDark)
                                ) {
                                    Text("Create Ticket", color = PureWhite)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
